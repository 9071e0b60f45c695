package cynelia.com.occasio.data_management;

/**
 * The version of the data bundle in use, as sent to the server.
 */
public final class OccasioDataVersion {
    private static OccasioDataVersion instance;

    private OccasioDataVersion() {
    }

    public static synchronized OccasioDataVersion getInstance() {
        if (instance == null)
            instance = new OccasioDataVersion();
        return instance;
    }

    public String getCurrent() {
        try {
            return Long.toString(DataManager.getInstance().version());
        } catch (final ManifestUnloadableException e) {
            throw new IllegalStateException(e);
        }
    }
}
