package cynelia.com.occasio.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the network callbacks: results are handed to the main thread.
 */
public abstract class MainThreadBase {
    private static Handler handler;

    private static synchronized Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected Handler getHandler() {
        return mainHandler();
    }

    protected void postRunnable(Runnable runnable) {
        getHandler().post(runnable);
    }
}
