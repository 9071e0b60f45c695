/*
 * Gives access to one media item's files, kept in a folder inside a FileCache, together with its
 * parsed manifest.json. The three-argument constructor opens an existing folder and reads its
 * manifest straight away. The no-argument constructor creates a new folder, named by a random UUID
 * under the cache root's media directory, and leaves the manifest null. The file methods join the
 * given relative path onto the folder and pass the result to the FileCache.
 */
package cynelia.com.occasio.io.types.data.media;

import storage.FileCache;
import storage.MediaRepository;

import java.util.UUID;

public class MediaItem {

    /**
     * Wraps the parsed manifest and is read through the static getJson. Its json is null for a new
     * item and when manifest.json was missing or invalid.
     */
    private static class Manifest {
        static org.json.JSONObject getJson(Manifest manifest) {
            return manifest.json;
        }

        private final org.json.JSONObject json;

        private Manifest(org.json.JSONObject json) {
            this.json = json;
        }
    }

    private final String uuid;
    private final String folder;
    private final Manifest manifest;
    private final FileCache fileCache;

    public MediaItem(String folder, String uuid, FileCache fileCache) {
        this.folder = folder;
        this.uuid = uuid;
        this.fileCache = fileCache;
        // Runs after folder and fileCache are set, because readJson uses both. readJson yields
        // null for a missing or unparsable manifest, so getManifest can return null.
        manifest = new Manifest(readJson("manifest.json"));
    }

    static String folderOf(MediaItem item) {
        return item.folder;
    }

    public MediaItem() {
        uuid = UUID.randomUUID().toString();
        fileCache = MediaRepository.getFileCache();
        // Two joins build root, then media, then the UUID. For example, a root R and a UUID U give
        // R/media/U.
        folder = cynelia.com.occasio.utils.FileUtil.joinPaths(
                cynelia.com.occasio.utils.FileUtil.joinPaths(
                        fileCache.getRootPath(),
                        "media"
                ),
                uuid
        );
        java.io.File userDirectory = new java.io.File(folder);
        // A failed mkdirs is only logged, and the constructor still completes.
        if (!userDirectory.exists()) {
            if (!userDirectory.mkdirs()) {
                android.util.Log.d("MediaItem", "unable to make user folder: " + folder);
            }
        }
        manifest = new Manifest(null);
    }

    /**
     * Returns null rather than throwing. A missing file leaves a breadcrumb naming the path. Text
     * that isn't valid JSON leaves a breadcrumb with the path and the raw contents, then falls
     * through to the final return.
     */
    public org.json.JSONObject readJson(String path) {
        String jsonString = fileCache.readString(cynelia.com.occasio.utils.FileUtil.joinPaths(folder, path));
        if (jsonString != null) {
            try {
                return new org.json.JSONObject(jsonString);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                cynelia.com.occasio.logging.Logger.leaveBreadcrumb("MediaItem | jsonString is invalid json", new java.util.HashMap<String, Object>(){{
                    put("file", cynelia.com.occasio.utils.FileUtil.joinPaths(MediaItem.folderOf(MediaItem.this), path));
                    put("contents", jsonString);
                }});
            }
        } else {
            cynelia.com.occasio.logging.Logger.leaveBreadcrumb("MediaItem | jsonString is null for file: " + cynelia.com.occasio.utils.FileUtil.joinPaths(folder, path));
        }
        return null;
    }

    public android.net.Uri getFileUri(String path) {
        return fileCache.getUri(cynelia.com.occasio.utils.FileUtil.joinPaths(folder, path));
    }

    /**
     * The path of the item's file, in its store (a file path, or an asset path for an embedded
     * item).
     */
    public String getFilePath(String path) {
        return cynelia.com.occasio.utils.FileUtil.joinPaths(folder, path);
    }

    /**
     * Where the item's files are kept.
     */
    public mediasource.MediaSource getSource() {
        return fileCache.getSource();
    }

    /**
     * The Uri of the item's folder.
     */
    public android.net.Uri getUri() {
        return fileCache.getUri(folder);
    }

    public String readText(String path) {
        return fileCache.readText(cynelia.com.occasio.utils.FileUtil.joinPaths(folder, path));
    }

    public android.graphics.Typeface loadTypeface(String fontName) {
        return fileCache.loadTypeface(cynelia.com.occasio.utils.FileUtil.joinPaths(folder, fontName));
    }

    public String getUuid() {
        return uuid;
    }

    public org.json.JSONObject getManifest() {
        return Manifest.getJson(manifest);
    }

    public FileCache getFileCache() {
        return fileCache;
    }

    public String getFolder() {
        return folder;
    }
}
