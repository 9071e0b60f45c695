/*
 * Registers a caller on the shared review connection: under the owner's lock it records the result
 * source, counts one more user and queues the follow-up task.
 */
package app.review;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ConnectTask extends ReviewTask {
    final ReviewManager owner;
    final TaskCompletionSource resultSource;
    final ReviewTask task;

    ConnectTask(ReviewManager reviewManager, TaskCompletionSource completionSource, TaskCompletionSource completionSource1, ReviewTask reviewTask) {
        super(completionSource);
        this.owner = reviewManager;
        this.resultSource = completionSource1;
        this.task = reviewTask;
    }

    @Override
    public final void execute() {
        synchronized (ReviewManager.getLock(this.owner)) {
            ReviewManager.setResultSource(this.owner, this.resultSource);
            // getAndIncrement returns the old count, so the first caller (0 becoming 1) logs
            // nothing and a second (1 becoming 2) logs; the task is queued either way.
            if (ReviewManager.getConnectionCount(this.owner).getAndIncrement() > 0) {
                ReviewManager.getLogger(this.owner).log("Already connected to the service.");
            }
            ReviewManager.enqueueTask(this.owner, this.task);
        }
    }
}
