package storage;

import java.io.File;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.FileUtil;
import mediasource.MediaSource;

/**
 * The media of the data bundle, each item a folder media/<key> beside data.json. An item in the
 * installed bundle (the app's storage) is taken before one of the bundle shipped in the assets.
 */
public final class MediaRepository {

    static final String MEDIA_FOLDER = "media";
    static final String INSTALLED_DIRECTORY = "data";

    private MediaRepository() {
    }

    /**
     * The store in the app's storage, where new items are written.
     */
    public static FileCache getFileCache() {
        File root = new File(BaseOccasioApplication.getContext().getFilesDir(), INSTALLED_DIRECTORY);
        return new FileCache(MediaSource.External.INSTANCE, root.getAbsolutePath());
    }

    private static FileCache getEmbeddedFileCache() throws ManifestUnloadableException {
        return new FileCache(MediaSource.Embedded.INSTANCE, BaseOccasioApplication.getContext().getBinaryDirectory().getPath());
    }

    /**
     * The item with this key, or null when neither bundle holds it.
     */
    public static MediaItem findItem(String key) {
        FileCache installed = getFileCache();
        String folder = FileUtil.joinPaths(FileUtil.joinPaths(installed.getRootPath(), MEDIA_FOLDER), key);
        if (installed.exists(folder)) {
            return new MediaItem(folder, key, installed);
        }
        try {
            FileCache embedded = getEmbeddedFileCache();
            folder = FileUtil.joinPaths(FileUtil.joinPaths(embedded.getRootPath(), MEDIA_FOLDER), key);
            if (embedded.exists(folder)) {
                return new MediaItem(folder, key, embedded);
            }
        } catch (ManifestUnloadableException e) {
            cynelia.com.occasio.logging.Logger.leaveBreadcrumb("MediaRepository | no shipped bundle: " + e.getMessage());
        }
        return null;
    }
}
