package cynelia.com.occasio.loaders;

/**
 * A load under way. Cancelling it keeps its result from being delivered.
 */
public abstract class Request {

    public abstract void cancel();
}
