/*
 * Fetches live data through the installation's live-data client and reports progress to a handler.
 * The handler hears that a fetch started before any token work, then gets either the parsed
 * LiveData or a failure.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.scream.schema.LiveData;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APILiveData {

    private static final String TAG = "APILiveData";

    private APILiveData() {
    }

    public interface APILiveDataUpdateHandler {
        void updateRequested();

        void updateFailed();

        void updateFetched(LiveData liveData);
    }

    /**
     * updateRequested runs synchronously on the calling thread before the installation is
     * resolved; the outcome arrives later through updateFetched or updateFailed.
     */
    public static void fetchLiveData(final APILiveDataUpdateHandler handler) {

        handler.updateRequested();

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener thisListener) {
                // The api key goes in as an argument because the live-data client is built without
                // any interceptor that adds the Authorization header.
                Call<ResponseBody> call = installation.getLiveDataAPI().fetchLiveData(BaseOccasioApplication.getContext().getApiKey());
                call.enqueue(new ThreadedRetrofitCallback<ResponseBody, LiveData, ErrorResponse>() {
                    @Override
                    public LiveData onAsyncResponseSuccessful(@NonNull ResponseBody responseBody) throws IOException, JSONException {
                        // Parses the whole body as one JSON object on the async step; an
                        // IOException or JSONException thrown here is left to
                        // ThreadedRetrofitCallback.
                        return new LiveData(new JSONObject(responseBody.string()));
                    }

                    @Override
                    public void onThreadedResponseSuccessful(LiveData liveData) {
                        handler.updateFetched(liveData);
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(@NonNull ErrorResponse errorResponse) {
                        // The handler is told first; handleServerError then gets the installation
                        // and listener, and its result is not used here.
                        handler.updateFailed();
                        APIRequestUtils.handleServerError(errorResponse, installation, thisListener);
                    }

                    @Override
                    public void onThreadedFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                        handler.updateFailed();
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int response, @NonNull ResponseBody error) {
                        return new ErrorResponse(response, error);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
                handler.updateFailed();
            }
        });
    }
}
