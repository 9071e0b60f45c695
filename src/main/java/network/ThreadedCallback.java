package network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.MainThreadBase;

/*
 * This class makes it easier to use OkHttp callbacks whose results are
 * delivered through postRunnable. OkHttp runs callbacks on a worker
 * thread, so onResponse and onFailure are forwarded via postRunnable.
 *
 * The HTTPS response can be processed in onAsyncResponse on the thread
 * that the callback is running on.
 */
public abstract class ThreadedCallback<T> extends MainThreadBase implements Callback {
    @Override
    public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                onThreadedFailure(call, e);
            }
        });
    }

    /**
     * Called from the runnable passed to postRunnable, not on the OkHttp thread.
     */
    public abstract void onThreadedFailure(final Call call, final IOException e);

    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) {
        // An OkHttp Call runs only once, so each retry clones it and reuses this callback. Retries
        // repeat while the server keeps answering 202.
        if (response.code() == 202) {
            // 202 Accepted: retry the call after the Retry-After delay (10 by default)
            response.close();
            this.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    call.clone().enqueue(ThreadedCallback.this);
                }
            }, ApiConfig.parseRetryAfter(response.headers().get("Retry-After"), 10L));
        } else {
            // Runs on the OkHttp worker thread before anything is posted. Its result is the only
            // thing handed to onThreadedResponse; an IOException here is reported through
            // onFailure.
            final T result;
            try {
                result = onAsyncResponse(call, response);
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            this.postRunnable(new Runnable() {
                @Override
                public void run() {
                    /*
                     * onThreadedResponse may throw an IOException; it is reported
                     * through onFailure.
                     */
                    try {
                        onThreadedResponse(result);
                    } catch (IOException e) {
                        // onFailure posts again, so onThreadedFailure runs in a later runnable,
                        // not inside this one.
                        onFailure(call, e);
                    }
                }
            });
        }
    }

    public abstract T onAsyncResponse(final Call call, final Response response) throws IOException;

    public abstract void onThreadedResponse(final T result) throws IOException;
}
