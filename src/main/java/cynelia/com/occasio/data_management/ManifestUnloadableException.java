package cynelia.com.occasio.data_management;

/**
 * The data bundle (or where it lives) cannot be read.
 */
public class ManifestUnloadableException extends Exception {
    public ManifestUnloadableException(final String message) {
        super(message);
    }

    public ManifestUnloadableException(final Throwable cause) {
        super(cause);
    }
}
