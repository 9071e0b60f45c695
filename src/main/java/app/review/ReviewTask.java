/*
 * Base runnable for connection steps: run calls execute and routes any exception to the optional
 * completion source.
 */
package app.review;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ReviewTask implements Runnable {
    private final TaskCompletionSource completionSource;
    /**
     * Tasks built this way have no completion source, so exceptions from execute are dropped.
     */
    ReviewTask() {
      this.completionSource = null;
    }
    public ReviewTask(TaskCompletionSource completionSource) {
      this.completionSource = completionSource;
    }
    final TaskCompletionSource getCompletionSource() { return this.completionSource; }
    public final void setException(Exception exception) {
        TaskCompletionSource completionSource = getCompletionSource();
        if (completionSource != null) {
            // trySetException leaves an already completed source unchanged instead of throwing.
            completionSource.trySetException(exception);
        }
    }
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            setException(e);
        }
    }
    protected abstract void execute();
}
