package cynelia.com.occasio.io.types.exceptions;

/**
 * A primitive of a kind the value cannot be made from (a number where text is needed).
 */
public class IncorrectPrimitiveType extends RuntimeException {

    public IncorrectPrimitiveType() {
        super("IncorrectPrimitiveType");
    }
}
