/*
 * Bridges Retrofit responses to posted callbacks: onResponse turns the raw response into a result
 * or an error through the two onAsync hooks on the calling thread, then posts the matching
 * onThreaded hook through postRunnable. A 202 reply is re-requested after the Retry-After delay
 * instead of reported, and conversion exceptions become failures. Parent fans one outcome out to
 * its Child listeners, and RetryingCallback re-enqueues failed calls a fixed number of times.
 */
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

public abstract class ThreadedRetrofitCallback<R, T, E extends ErrorResponse> extends MainThreadBase implements Callback<R> {
    protected ThreadedRetrofitCallback() {
    }
    /**
     * Runs on the thread Retrofit delivers onResponse on, before any posting; throwing IOException
     * or JSONException here sends the call to onFailure.
     */
    public abstract T onAsyncResponseSuccessful(R data) throws IOException, JSONException;
    public abstract E onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) throws IOException;
    public abstract void onThreadedResponseSuccessful(T data);
    public abstract void onThreadedResponseUnsuccessful(E e);
    public abstract void onThreadedFailure(Call<R> call, Throwable t);

    @Override
    public final void onResponse(@NonNull final Call<R> call, @NonNull Response<R> response) {
        try {
            if (response.isSuccessful()) {
                // 202 is checked inside the success branch, so it never reaches
                // onAsyncResponseSuccessful; the delay is whatever parseRetryAfter returns for the
                // header, with 10L as its fallback argument, and postDelayed reads it as
                // milliseconds.
                if (response.code() == 202) {
                    // Accepted but not ready yet: repeat the call after the Retry-After delay
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // clone is needed because a Retrofit Call can run only once, and the
                            // same callback instance receives the repeated response.
                            call.clone().enqueue(ThreadedRetrofitCallback.this);
                        }
                    }, ApiConfig.parseRetryAfter(response.headers().get("Retry-After"), 10L));
                } else {
                    // The body can be null for an empty success reply such as 204, so the subclass
                    // has to handle null.
                    final T data = onAsyncResponseSuccessful(response.body());
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onThreadedResponseSuccessful(data);
                        }
                    });
                }
            } else {
                final E e = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseUnsuccessful(e);
                    }
                });
            }
        } catch (IOException | JSONException e) {
            // Routing here gives conversion errors the same posted onThreadedFailure path as
            // network errors, so RetryingCallback retries them too.
            onFailure(call, e);
        }
    }

    @Override
    public final void onFailure(@NonNull final Call<R> call, @NonNull final Throwable t) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                onThreadedFailure(call, t);
            }
        });
    }

    // Forwards the outcome of one call to every added child:
    public static abstract class Parent<R, T, E extends ErrorResponse> extends ThreadedRetrofitCallback<R, T, E> {
        /**
         * Each child gets one outcome: every dispatch clears the list, so a child added afterwards
         * waits for the next response this parent handles.
         */
        private final List<Child<R, T, E>> children;

        protected Parent() {
            children = new ArrayList<>();
        }

        public void add(Child<R, T, E> child) {
            children.add(child);
        }

        @Override public void onThreadedFailure(Call<R> call, Throwable t) {
            for (Child<R, T, E> child: children) {
                // Each child posts through its own postRunnable, so children are notified in a
                // second hop after the parent's posted runnable.
                Child.dispatchFailure(child, call, t);
            }
            children.clear();
        }

        @Override public void onThreadedResponseSuccessful(T data) {
            for (Child<R, T, E> child: children) {
                Child.dispatchSuccess(child, data);
            }
            children.clear();
        }

        @Override public void onThreadedResponseUnsuccessful(E e) {
            for (Child<R, T, E> child: children) {
                Child.dispatchUnsuccess(child, e);
            }
            children.clear();
        }

        public static abstract class Child<R, T, E extends ErrorResponse> extends MainThreadBase {
            public abstract void onThreadedResponseSuccessful(T data);
            public abstract void onThreadedResponseUnsuccessful(E e);
            public abstract void onThreadedFailure(Call<R> call, Throwable t);
            private void notifyUnsuccess(final E e) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseUnsuccessful(e);
                    }
                });
            }

            private void notifySuccess(final T data) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedResponseSuccessful(data);
                    }
                });
            }

            private void onFailure(final Call<R> call, final Throwable t) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onThreadedFailure(call, t);
                    }
                });
            }

            static <R, T, E extends ErrorResponse> void dispatchFailure(Child<R, T, E> child, Call<R> call, Throwable t) {
                child.onFailure(call, t);
            }

            static <R, T, E extends ErrorResponse> void dispatchSuccess(Child<R, T, E> child, T data) {
                child.notifySuccess(data);
            }

            static <R, T, E extends ErrorResponse> void dispatchUnsuccess(Child<R, T, E> child, E e) {
                child.notifyUnsuccess(e);
            }
        }
    }

    public static abstract class RetryingCallback<R, T, E extends ErrorResponse> extends ThreadedRetrofitCallback<R, T, E> {
        private final int retryCount;
        /**
         * Never reset, so the limit covers the instance's whole life: with retryCount 2, the first
         * two failures re-enqueue and the third calls onThreadedFailureAfterRetries.
         */
        private int retryAttempts;

        protected RetryingCallback(int retryCount) {
            this.retryCount = retryCount;
            retryAttempts = 0;
        }

        @Override public final void onThreadedFailure(@NonNull Call<R> call, @NonNull Throwable t) {
            // Only failures are retried; unsuccessful HTTP codes go to
            // onThreadedResponseUnsuccessful and are not repeated.
            if (retryCount > retryAttempts) {
                retryAttempts++;
                call.clone().enqueue(this);
            } else {
                onThreadedFailureAfterRetries(call, t);
            }
        }

        public abstract void onThreadedFailureAfterRetries(Call<R> call, Throwable t);
    }
}
