/*
 * Releases one use of the shared connection under the owner's lock, unbinding only when no other
 * users remain.
 */
package app.review;

final class DisconnectTask extends ReviewTask {
    final ReviewManager owner;

    DisconnectTask(ReviewManager reviewManager) {
        super();
        this.owner = reviewManager;
    }

    @Override
    public final void execute() {
        synchronized (ReviewManager.getLock(this.owner)) {
            // Short-circuit keeps the count from going negative: at 0 it skips the decrement and
            // goes on to unbind; at 2 it drops to 1 and stays bound; at 1 it reaches 0 and
            // unbinds.
            if (ReviewManager.getConnectionCount(this.owner).get() <= 0 || ReviewManager.getConnectionCount(this.owner).decrementAndGet() <= 0) {
                // Unbinding is skipped when no service was set, but finishDisconnect still runs.
                if (ReviewManager.getService(this.owner) != null) {
                    ReviewManager.getLogger(this.owner).log("Unbind from service.");
                    ReviewManager.getContext(this.owner).unbindService(ReviewManager.getServiceConnection(this.owner));
                    ReviewManager.setConnected(this.owner, false);
                    ReviewManager.setService(this.owner, null);
                    ReviewManager.setConnection(this.owner, null);
                }
                ReviewManager.finishDisconnect(this.owner);
            } else {
                ReviewManager.getLogger(this.owner).log("Leaving the connection open for other ongoing calls.");
            }
        }
    }
}
