/*
 * Receives bind and unbind callbacks from the system and posts a ConnectedTask or DisconnectedTask
 * to the owner's handler, so owner state changes happen on that handler's thread in posting order.
 */
package app.review;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionImpl implements ServiceConnection {
    final ReviewManager owner;

    ServiceConnectionImpl(ReviewManager reviewManager, ConnectionHelper connectionHelper) {
        this.owner = reviewManager;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ReviewManager.getLogger(this.owner).log("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        // The binder is handed over unchanged; ConnectedTask converts it to a ReviewService.
        this.owner.getHandler().post(new ConnectedTask(this, iBinder));
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        ReviewManager.getLogger(this.owner).log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        this.owner.getHandler().post(new DisconnectedTask(this));
    }
}
