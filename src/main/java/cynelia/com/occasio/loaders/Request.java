package cynelia.com.occasio.loaders;

/**
 * A load under way. Cancelling it keeps its result from being delivered.
 */
public abstract class Request {

    public abstract void cancel();

    /**
     * Hears how a load ended. Success and failure come in through the handle methods, on the thread
     * the result is delivered on; a cancelled load calls onCancelled.
     */
    public abstract static class LoadCallback<T> {

        public abstract void onSuccess(T result);

        public abstract void onFailure();

        protected abstract void onCancelled();

        public void handleSuccess(T result) {
            onSuccess(result);
        }

        public void handleFailure() {
            onFailure();
        }
    }
}
