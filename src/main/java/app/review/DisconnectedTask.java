/*
 * Handles onServiceDisconnected on the owner's handler: notifies the owner first, then clears the
 * stored service and resets the connected flag.
 */
package app.review;

final class DisconnectedTask extends ReviewTask {
    final ServiceConnectionImpl connection;

    DisconnectedTask(ServiceConnectionImpl serviceConnectionImpl) {
        super();
        this.connection = serviceConnectionImpl;
    }

    @Override
    public final void execute() {
        ReviewManager.notifyDisconnected(this.connection.owner);
        ReviewManager.setService(this.connection.owner, null);
        ReviewManager.setConnected(this.connection.owner, false);
    }
}
