package cynelia.com.occasio.scream.exceptions.functions;

/**
 * A function was given arguments it can not compute a result from.
 */
public class InputError extends Exception {
    public InputError(String message) {
        super(message);
    }

    public InputError(Throwable cause) {
        super(cause);
    }
}
