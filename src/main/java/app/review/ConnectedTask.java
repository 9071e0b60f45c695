/*
 * Runs on the owner's handler once the service binds: wraps the binder as a ReviewService, stores
 * it, notifies the owner, then runs and clears the queued pending tasks.
 */
package app.review;

import android.os.IBinder;

final class ConnectedTask extends ReviewTask {
    final IBinder binder;
    final ServiceConnectionImpl connection;

    ConnectedTask(ServiceConnectionImpl serviceConnectionImpl, IBinder iBinder) {
        super();
        this.binder = iBinder;
        this.connection = serviceConnectionImpl;
    }

    @Override
    public final void execute() {
        ReviewService asInterface = ReviewServiceStub.asInterface(this.binder);
        ReviewManager.setService(this.connection.owner, asInterface);
        ReviewManager.notifyConnected(this.connection.owner);
        ReviewManager.setConnected(this.connection.owner, false);
        // Pending tasks run here in queue order, and the list is cleared only after all finish, so
        // each one sees the service already set.
        for (Runnable run : ReviewManager.getPendingTasks(this.connection.owner)) {
            run.run();
        }
        ReviewManager.getPendingTasks(this.connection.owner).clear();
    }
}
