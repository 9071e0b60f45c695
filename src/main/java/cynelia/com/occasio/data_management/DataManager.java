package cynelia.com.occasio.data_management;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import storage.Directory;

/**
 * The data bundle: the records and media the app shows, with their version. The bundle shipped in
 * the app's binary directory is used until an update is installed in the app's storage. Its
 * description is data.json: {"version": epoch milliseconds, "records": {"Entity": [...]}}.
 */
public final class DataManager {
    static final String BUNDLE_FILE = "data.json";
    static final String INSTALLED_DIRECTORY = "data";

    private static final UpdateManager updateManager = new UpdateManager();

    /**
     * Fires when an updated bundle has been installed.
     */
    public static final UpdatingType update = () -> updateManager;

    private static DataManager instance;

    private JSONObject bundle;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    /**
     * Where updates are installed.
     */
    static File installedDirectory() {
        return new File(BaseOccasioApplication.getContext().getFilesDir(), INSTALLED_DIRECTORY);
    }

    private synchronized JSONObject bundle() throws ManifestUnloadableException {
        if (bundle == null)
            bundle = readBundle();
        return bundle;
    }

    private static JSONObject readBundle() throws ManifestUnloadableException {
        try {
            final File installed = new File(installedDirectory(), BUNDLE_FILE);
            if (installed.exists())
                return new JSONObject(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));

            final Directory.Binary binary = BaseOccasioApplication.getContext().getBinaryDirectory();
            final String path = binary.getPath() + "/" + BUNDLE_FILE;
            final InputStream shipped;
            try {
                shipped = BaseOccasioApplication.getContext().getAssets().open(path);
            } catch (final IOException noBundle) {
                // An app without a data bundle has no records.
                return new JSONObject();
            }
            try (InputStream in = shipped) {
                return new JSONObject(FileUtil.readText(in));
            }
        } catch (final IOException | JSONException e) {
            throw new ManifestUnloadableException(e);
        }
    }

    /**
     * The records of the bundle by entity name; empty when the bundle holds none.
     */
    public JSONObject readBundleRecords() throws ManifestUnloadableException {
        final JSONObject records = bundle().optJSONObject("records");
        return records != null ? records : new JSONObject();
    }

    /**
     * The bundle's version, in epoch milliseconds; 0 when there is no bundle.
     */
    long version() throws ManifestUnloadableException {
        return bundle().optLong("version", 0L);
    }

    public TStamp bundledDataVersion() {
        try {
            return new TStamp(version());
        } catch (final ManifestUnloadableException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops the bundle read so far, so the next read takes the newly installed one, and tells the
     * readers of update.
     */
    void installed() {
        synchronized (this) {
            bundle = null;
        }
        updateManager.notifyObservers();
    }
}
