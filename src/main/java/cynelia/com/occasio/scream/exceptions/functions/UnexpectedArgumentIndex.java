package cynelia.com.occasio.scream.exceptions.functions;

/**
 * A function asked for an argument outside the arguments it was given.
 */
public class UnexpectedArgumentIndex extends Exception {
    public UnexpectedArgumentIndex(int index, int expectedCount) {
        super("Argument index " + index + " is outside 0.." + (expectedCount - 1));
    }
}
