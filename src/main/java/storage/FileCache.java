package storage;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.utils.FileUtil;
import mediasource.MediaSource;

/**
 * Reads the files of one media store by path. An embedded store reads paths inside the app's
 * assets, an external one paths of the file system; the paths it is given already start with its
 * root path.
 */
public class FileCache {

    private final MediaSource source;
    private final String rootPath;

    public FileCache(MediaSource source, String rootPath) {
        this.source = source;
        this.rootPath = rootPath;
    }

    public MediaSource getSource() {
        return source;
    }

    public String getRootPath() {
        return rootPath;
    }

    private boolean isEmbedded() {
        return source instanceof MediaSource.Embedded;
    }

    private AssetManager assets() {
        return BaseOccasioApplication.getContext().getAssets();
    }

    public boolean exists(String path) {
        if (!isEmbedded()) {
            return new File(path).exists();
        }
        try {
            // A folder of the assets lists its files; a file opens.
            String[] children = assets().list(path);
            if (children != null && children.length > 0) {
                return true;
            }
            assets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's contents, or null when it cannot be read.
     */
    public String readString(String path) {
        if (!isEmbedded()) {
            return FileUtil.readFile(path);
        }
        try (InputStream in = assets().open(path)) {
            return FileUtil.readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    public String readText(String path) {
        return readString(path);
    }

    public Uri getUri(String path) {
        if (isEmbedded()) {
            return Uri.parse("file:///android_asset/" + path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * The typeface in the font file; null when it cannot be read.
     */
    public Typeface loadTypeface(String path) {
        try {
            return isEmbedded() ? Typeface.createFromAsset(assets(), path) : Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
