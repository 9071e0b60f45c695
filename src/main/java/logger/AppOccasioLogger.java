/*
 * Logs to logcat under the Occasio tag and keeps a trail of the latest 100 breadcrumbs in a deque
 * guarded by the instance lock. Until start is called, breadcrumbs are dropped and none of the log
 * methods write anything. After start, error and exception messages carry the joined trail.
 */
package logger;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import cynelia.com.app.BuildConfig;
import cynelia.com.occasio.logging.OccasioLoggerCallback;

/**
 * The app's logger: writes to logcat and keeps the latest breadcrumbs, which go with every error
 * and exception it reports. Nothing is recorded before start.
 */
public class AppOccasioLogger implements OccasioLoggerCallback {

    private static final String TAG = "Occasio";
    private static final int MAX_BREADCRUMBS = 100;

    private final Deque<String> breadcrumbs = new ArrayDeque<>();
    private boolean started = false;

    public synchronized void start() {
        started = true;
        Log.i(TAG, "Logging started for " + BuildConfig.BUGSNAG_VERSION_NAME + " (" + BuildConfig.BUGSNAG_VERSION_CODE + ")");
    }

    private synchronized void addBreadcrumb(final String breadcrumb) {
        if (!started) {
            return;
        }
        // Removes the oldest entry first so the deque never holds more than MAX_BREADCRUMBS; the
        // 101st breadcrumb pushes out the 1st.
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst();
        }
        breadcrumbs.addLast(breadcrumb);
        Log.i(TAG, breadcrumb);
    }

    private synchronized String trail() {
        // Joins the trail oldest first, one breadcrumb per line, under the same lock that
        // addBreadcrumb takes.
        return String.join("\n", breadcrumbs);
    }

    @Override
    public void leaveBreadcrumb(String message) {
        addBreadcrumb(message);
    }

    @Override
    public void leaveBreadcrumb(String message, Map<String, ?> metadata) {
        // The metadata is flattened into the breadcrumb text through the map's toString.
        addBreadcrumb(message + " " + metadata);
    }

    @Override
    public void logException(Throwable throwable) {
        if (started) {
            Log.e(TAG, "Exception after:\n" + trail(), throwable);
        }
    }

    @Override
    public void logError(String message) {
        if (started) {
            Log.e(TAG, message + "\nafter:\n" + trail());
        }
    }

    @Override
    public void logDebugWithTag(String tag, Object message) {
        // Debug messages go out under the caller's tag, without the breadcrumb trail.
        if (started) {
            Log.d(tag, String.valueOf(message));
        }
    }

    @Override
    public void logErrorWithTag(String tag, Object message) {
        if (started) {
            Log.e(tag, message + "\nafter:\n" + trail());
        }
    }
}
