package cynelia.com.occasio.api.retrofit;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.MainThreadBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The onAsync* hooks run on the thread Retrofit calls back on. The onThreaded* hooks are posted
 * through postRunnable.
 */
public abstract class ThreadedRetrofitCallback extends MainThreadBase implements Callback<Object> {
    protected ThreadedRetrofitCallback() {
    }
    public abstract Object onAsyncResponseSuccessful(Object data) throws IOException, JSONException;
    public abstract ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody);
    public abstract void onThreadedResponseSuccessful(Object data);
    public abstract void onThreadedResponseUnsuccessful(ErrorResponse e);
    public abstract void onThreadedFailure(Call call, Throwable t);

    @Override
    public final void onResponse(@NonNull final Call<Object> call, @NonNull Response<Object> response) {
        try {
            if (response.isSuccessful()) {
                // A 202 counts as successful but is polled again with no limit, as long as the
                // server keeps answering 202. Clone is needed because a Call runs only once.
                if (response.code() == 202) {
                    // Accepted but not ready yet: repeat the call after the Retry-After delay
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            call.clone().enqueue(ThreadedRetrofitCallback.this);
                        }
                    }, ApiConfig.parseRetryAfter(response.headers().get("Retry-After"), 10L));
                } else {
                    // An IOException or JSONException thrown here goes to onFailure, so the
                    // success handler is never called.
                    final Object data = onAsyncResponseSuccessful(response.body());
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onThreadedResponseSuccessful(data);
                        }
                    });
                }
            } else {
                final ErrorResponse e = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseUnsuccessful(e);
                    }
                });
            }
        } catch (IOException | JSONException e) {
            onFailure(call, e);
        }
    }

    @Override
    public final void onFailure(@NonNull Call<Object> call, @NonNull final Throwable t) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                onThreadedFailure(call, t);
            }
        });
    }

    // Forwards the outcome of one call to every added child:
    public static abstract class Parent extends ThreadedRetrofitCallback {
        private final List<Child> children;

        protected Parent() {
            children = new ArrayList<>();
        }

        public void add(Child child) {
            children.add(child);
        }

        /**
         * Children are cleared after each dispatch, so a child hears exactly one outcome. Children
         * added later only see a later call.
         */
        @Override public void onThreadedFailure(Call call, Throwable t) {
            for (Child child: children) {
                Child.dispatchFailure(child, call, t);
            }
            children.clear();
        }

        @Override public void onThreadedResponseSuccessful(Object data) {
            // Each child posts again through its own postRunnable, so it runs after this
            // callback's runnable.
            for (Child child: children) {
                Child.dispatchSuccess(child, data);
            }
            children.clear();
        }

        @Override public void onThreadedResponseUnsuccessful(ErrorResponse e) {
            for (Child child: children) {
                Child.dispatchUnsuccess(child, e);
            }
            children.clear();
        }

        public static abstract class Child extends MainThreadBase {
            public abstract void onThreadedResponseSuccessful(Object data);
            public abstract void onThreadedResponseUnsuccessful(ErrorResponse e);
            public abstract void onThreadedFailure(Call call, Throwable t);
            private void notifyUnsuccess(final ErrorResponse e) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseUnsuccessful(e);
                    }
                });
            }

            private void notifySuccess(final Object data) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseSuccessful(data);
                    }
                });
            }

            private void onFailure(final Call call, final Throwable t) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedFailure(call, t);
                    }
                });
            }

            static void dispatchFailure(Child child, Call call, Throwable t) {
                child.onFailure(call, t);
            }

            static void dispatchSuccess(Child child, Object data) {
                child.notifySuccess(data);
            }

            static void dispatchUnsuccess(Child child, ErrorResponse e) {
                child.notifyUnsuccess(e);
            }
        }
    }

    /**
     * Retries only transport failures, not HTTP error responses, and re-enqueues immediately with
     * no delay.
     */
    public static abstract class RetryingCallback extends ThreadedRetrofitCallback {
        private final int retryCount;
        private int retryAttempts;

        /**
         * retryCount counts extra attempts. For example, 2 allows up to 3 sends in total.
         */
        protected RetryingCallback(int retryCount) {
            this.retryCount = retryCount;
            retryAttempts = 0;
        }

        @Override public final void onThreadedFailure(@NonNull Call call, @NonNull Throwable t) {
            // retryAttempts is never reset, so one instance shares its budget across all calls it
            // is used for.
            if (retryCount > retryAttempts) {
                retryAttempts++;
                call.clone().enqueue(this);
            } else {
                onThreadedFailureAfterRetries(call, t);
            }
        }

        public abstract void onThreadedFailureAfterRetries(Call call, Throwable t);
    }
}
