package cynelia.com.occasio.io.types.exceptions;

/**
 * A primitive of the right kind whose content cannot be read as the value (a malformed date,
 * an unknown time zone, unreadable JSON).
 */
public class CorruptPrimitive extends RuntimeException {

    public CorruptPrimitive() {
        super("CorruptPrimitive");
    }

    public CorruptPrimitive(String message) {
        super(message);
    }

    public CorruptPrimitive(Throwable cause) {
        super(cause);
    }
}
