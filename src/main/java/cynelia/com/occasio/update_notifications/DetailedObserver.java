package cynelia.com.occasio.update_notifications;

/**
 * An observer that is handed what changed.
 */
public abstract class DetailedObserver<T> {

    protected abstract void update(T value);

    /**
     * Delivers the value on the calling thread.
     */
    public void postUpdate(final T value) {
        update(value);
    }
}
