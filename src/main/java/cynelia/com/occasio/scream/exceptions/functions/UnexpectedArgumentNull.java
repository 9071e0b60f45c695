package cynelia.com.occasio.scream.exceptions.functions;

/**
 * A required function argument evaluated to null.
 */
public class UnexpectedArgumentNull extends Exception {
    public UnexpectedArgumentNull(int index) {
        super("Argument " + index + " is null");
    }
}
