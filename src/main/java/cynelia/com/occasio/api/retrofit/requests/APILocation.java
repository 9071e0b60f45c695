/*
 * Reports a device location to the server as a multipart form POST, unless offline mode is on or
 * location reporting is turned off in the global properties. sendLocationReport first asks
 * APIInstallation for an installation token. Only when that succeeds does it build the latitude,
 * longitude and accuracy fields and the location's timestamp, and enqueue the request. The outcome
 * never reaches the caller: successes and failures are only logged. An error response that flags
 * an unknown installation is also handed to APIRequestUtils.handleServerError, which requests a
 * new installation token.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.DateFormatter;
import cynelia.com.occasio.utils.Location;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APILocation {
    private static final String TAG = "APILocation";
    /**
     * Private constructor: the class only holds the static sendLocationReport.
     */
    private APILocation() { }
    public static void sendLocationReport(final Location location) {
        // Both checks return silently, so callers get no signal that nothing was sent.
        if (BaseOccasioApplication.getGlobalProperties().isOfflineMode()) {
            return;
        }
        if (!BaseOccasioApplication.getGlobalProperties().isLocationReportingEnabled()) {
            return;
        }
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
                // Values are boxed numbers, and createFormDataRequestBody writes each one with
                // String.valueOf. The order of the parts follows HashMap iteration, not insertion.
                Map<String, Object> postFields = new HashMap<>();
                postFields.put("latitude",  location.getLatitude());
                postFields.put("longitude", location.getLongitude());
                postFields.put("accuracy",  location.getAccuracy());

                // The fix time of the location, not the current time, is what gets formatted and
                // sent beside the form body.
                Calendar calendarInstance = Calendar.getInstance();
                calendarInstance.setTimeInMillis(location.getTime());

                installation.getOccasioInstalledAPI().postLocation(
                        ApiConfig.getIdempotencyKey(),
                        DateFormatter.getInstance().format(calendarInstance),
                        APIRequestUtils.createFormDataRequestBody(postFields)
                ).enqueue(new ThreadedRetrofitCallback.RetryingCallback<Void, Void, ErrorResponse>(10) {

                    @Override
                    public void onThreadedFailureAfterRetries(@NonNull Call<Void> call, @NonNull Throwable t) {
                        Logger.logDebugWithTag(TAG, "onFailure: " + t.getLocalizedMessage());
                    }

                    @Override
                    public Void onAsyncResponseSuccessful(@NonNull Void response) {
                        Logger.logDebugWithTag(TAG, "onResponse isSuccessful");
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(Void body) {
                        Logger.logDebugWithTag(TAG, "Successful Response");
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int statusCode, @NonNull ResponseBody errorBody) throws IOException {
                        ErrorResponse errorResponse = new ErrorResponse(statusCode, errorBody);
                        Logger.logDebugWithTag(TAG, "APILocation Unsuccessful reason: " + errorResponse.getReason());
                        return errorResponse;
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                        // handleServerError may start a new installation token request, but the
                        // error is logged below whether or not it did.
                        APIRequestUtils.handleServerError(errorResponse, installation, listener);
                        HashMap<String,String> errorDetails = new HashMap<>();
                        errorDetails.put("APILocation", "APILocation");
                        errorDetails.put("ErrorReason", errorResponse.getReason());
                        errorDetails.put("ErrorCode", Integer.toString(errorResponse.getErrorCode()));
                        errorDetails.put("ErrorMetadata", errorResponse.getMetadata().toString());
                        Logger.logErrorWithTag("APILocationOnThreadedResponseUnsuccessful", errorDetails);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
                // Without an installation token nothing is sent and the report is dropped; this
                // method makes no further attempt.
                Log.v(TAG, "onInitiationFailure");
            }
        });
    }
}
