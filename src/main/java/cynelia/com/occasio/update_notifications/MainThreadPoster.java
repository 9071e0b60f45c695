package cynelia.com.occasio.update_notifications;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs work on the main thread.
 */
public final class MainThreadPoster {
    private static MainThreadPoster instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static synchronized MainThreadPoster getInstance() {
        if (instance == null)
            instance = new MainThreadPoster();
        return instance;
    }

    /**
     * Queues the task on the main thread and returns at once.
     */
    public <T> void post(final Task<T> task) {
        handler.post(task::run);
    }

    /**
     * Runs the task on the main thread and returns its result: at once when called there,
     * otherwise after waiting for the main thread to run it.
     */
    public <T> T execute(final Task<T> task) {
        if (Looper.myLooper() == Looper.getMainLooper())
            return task.run();

        final FutureTask<T> future = new FutureTask<>(task::run);
        handler.post(future);
        try {
            return future.get();
        } catch (final ExecutionException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public interface Task<T> {
        T run();
    }
}
