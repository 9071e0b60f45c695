/*
 * Fetches the data bundle through APIUpdate, either whole or as the changes since the installed
 * version, and unzips it into the app's files folder. Then, on the main thread, it tells
 * DataManager to drop its cached bundle, reloads the schema's records and posts the changed file
 * names to UpdateNotifier. A whole bundle is unpacked beside the live folder and swapped in only
 * once complete. A delta is written straight over the live files.
 */
package cynelia.com.occasio.data_management;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIUpdate;
import cynelia.com.occasio.api.retrofit.requests.APIUpdateListener;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.update_notifications.MainThreadPoster;
import cynelia.com.occasio.update_notifications.UpdateNotifier;
import cynelia.com.occasio.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the data bundle (whole, or the changes since the version in use), installs it in the
 * app's storage and brings the schema's records and the media readers up to date.
 */
public final class DataBundleUpdater {
    private static final String TAG = "DataBundleUpdater";
    private static DataBundleUpdater instance;

    /**
     * Both methods are called from a task posted to MainThreadPoster, not directly from the
     * download callback.
     */
    public interface UpdateListener {
        void onUpdateSuccess();

        void onUpdateFailure(DataBundleResult.Unsuccessful result);
    }

    private DataBundleUpdater() {
    }

    public static synchronized DataBundleUpdater getInstance() {
        if (instance == null)
            instance = new DataBundleUpdater();
        return instance;
    }

    /**
     * With delta, only the changes since the version in use are asked for (when there is one).
     */
    public void requestUpdate(final UpdateListener listener, final boolean delta) {
        // Null asks for the whole bundle. It stays null when delta is false, when the version is 0
        // (no bundle yet) or when data.json cannot be read. With version 42 and delta true, the
        // request carries delta_from "42".
        String deltaFrom = null;
        try {
            final long version = DataManager.getInstance().version();
            if (delta && version != 0L)
                deltaFrom = Long.toString(version);
        } catch (final ManifestUnloadableException e) {
            Log.w(TAG, "Bundle in use unreadable, asking for the whole bundle", e);
        }

        APIUpdate.fetchDataBundle(deltaFrom, new APIUpdateListener() {
            @Override
            public void onSuccessful(final DataBundleResult.ModifiedSuccess result) {
                final Set<String> changed;
                try {
                    // Unpacking happens here, before the main-thread post. An IOException is
                    // routed to onFail, so the listener still hears of it on the main thread.
                    changed = install(new File(result.zipPath), result.delta);
                } catch (final IOException e) {
                    onFail(e);
                    return;
                }
                MainThreadPoster.getInstance().post(() -> {
                    // Must come before readBundleRecords. It clears DataManager's cached JSON, so
                    // the next read loads the freshly installed data.json instead of the old one.
                    DataManager.getInstance().installed();
                    try {
                        BaseOccasioApplication.getSchema().reloadBundleRecords(DataManager.getInstance().readBundleRecords());
                    } catch (final ManifestUnloadableException e) {
                        // The files are already installed at this point. On a failed reload the
                        // listener gets only this failure, and UpdateNotifier is not told.
                        listener.onUpdateFailure(new DataBundleResult.Throwable(e));
                        return null;
                    }
                    UpdateNotifier.getInstance().post(changed);
                    listener.onUpdateSuccess();
                    return null;
                });
            }

            @Override
            public void onUnsuccessful(final DataBundleResult.Unsuccessful result) {
                MainThreadPoster.getInstance().post(() -> {
                    listener.onUpdateFailure(result);
                    return null;
                });
            }

            @Override
            public void onFail(final Throwable throwable) {
                MainThreadPoster.getInstance().post(() -> {
                    listener.onUpdateFailure(new DataBundleResult.Throwable(throwable));
                    return null;
                });
            }
        });
    }

    /**
     * Unpacks the zip into the installed bundle's folder (a whole bundle replaces what was there)
     * and gives the names of the files it wrote, which are the keys of the media they hold.
     */
    static Set<String> install(final File zip, final boolean delta) throws IOException {
        final File directory = DataManager.installedDirectory();
        // A whole bundle goes to a sibling folder, e.g. files/data.new beside files/data. Any
        // leftover from an earlier attempt is wiped first, so no stale files mix in.
        final File unpackTo = delta ? directory : new File(directory.getPath() + ".new");
        if (!delta)
            delete(unpackTo);
        FileUtil.ensureDirectory(unpackTo);

        final Set<String> changed = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                final File target = new File(unpackTo, entry.getName());
                if (entry.isDirectory()) {
                    FileUtil.ensureDirectory(target);
                    continue;
                }
                // A zip may list a file without a separate entry for its folder, so the parent is
                // created for each file.
                FileUtil.ensureDirectory(target.getParentFile());
                try (OutputStream out = new FileOutputStream(target)) {
                    FileUtil.copy(in, out);
                }
                // Only the last path segment is recorded, so media/a.png and other/a.png together
                // add a.png once.
                changed.add(target.getName());
            }
        } catch (final IOException e) {
            // For a whole bundle, the half-filled .new folder is removed and the live folder is
            // untouched. A delta has already written into the live folder, and those files stay.
            if (!delta)
                delete(unpackTo);
            throw e;
        }
        if (!delta) {
            // The old folder is cleared first so that its name is free for renameTo.
            delete(directory);
            if (!unpackTo.renameTo(directory))
                throw new IOException("Could not move the unpacked bundle into place");
        }
        return changed;
    }

    private static void delete(final File file) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there.
        // The result of delete is not checked.
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children)
                delete(child);
        }
        file.delete();
    }
}
