/*
 * Reports beacon entries and exits to the server through the installed API. Both entry points
 * first ask APIInstallation for an installation. They then build a form-data body, format the
 * given Calendar with the shared DateFormatter, and enqueue a RetryingCallback call with an
 * idempotency key from ApiConfig. An entry posts the beacon's identifiers; on a non-empty reply it
 * hands the returned ping id to the caller's listener and fires any notifications the reply
 * carries. An exit patches an existing ping, identified by pingId, with maxRssi. Server errors
 * from either call go to APIRequestUtils.handleServerError, along with the installation and
 * listener the call was issued under.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.utils.DateFormatter;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIBeaconPing {

    private static final String TAG = "APIBeaconPing";

    /**
     * Callback for a successful entry post; it receives the ping id parsed from the server reply
     * together with the reading that was sent.
     */
    public interface onPingEntrySent {
        void pingEntrySuccess(int pingId, @NonNull BeaconReading beaconReading);
    }

    /**
     * Private constructor, since the class offers only static methods.
     */
    private APIBeaconPing() {}

    /**
     * send a beacon ping entry request
     * @param beaconReading the BeaconReading object considered to have been 'entered'
     * @param pingTime the time the entry occurred (initiated)
     * @param pingEntrySentListener the listener when the ping entry is sent
     */
    public static void sendBeaconPingEntry(@NonNull final BeaconReading beaconReading,
                                           final Calendar pingTime,
                                           final onPingEntrySent pingEntrySentListener) {
        // Both switches gate entries: nothing is sent if the native API is disabled or beacon
        // pings are turned off, and the listener is then never called.
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled() || !BaseOccasioApplication.getGlobalProperties().isBeaconPingEnabled()) {
            return;
        }

        // The request is built only inside onInitiationSuccess, because the API client used for
        // the call comes from the installation handed in there.
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, APIInstallation.Listener listener) {
                // setup params
                final HashMap<String,Object> args = new HashMap<>();
                // The UUID is upper-cased before sending, so readings that differ only in letter
                // case post the same value.
                args.put("uuid", beaconReading.getUuid().toUpperCase()); // beacon UUID
                args.put("major", beaconReading.getMajor()); // beacon MAJOR
                args.put("minor", beaconReading.getMinor()); // beacon MINOR

                // package up params
                final RequestBody bodyRequest = APIRequestUtils.createFormDataRequestBody(args); // convert map to form data request body
                // The ping time travels as its own argument to postBeaconPing, separate from the
                // form body.
                final String pings = DateFormatter.getInstance().format(pingTime);

                // API call
                Call<ResponseBody> call = installation.getOccasioInstalledAPI().postBeaconPing(ApiConfig.getIdempotencyKey(), pings, bodyRequest);
                // The type parameters pair the RegionResponse returned by
                // onAsyncResponseSuccessful with the argument of onThreadedResponseSuccessful, and
                // the ErrorResponse built on failure with the argument of
                // onThreadedResponseUnsuccessful.
                call.enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {
                    @Override
                    public RegionResponse onAsyncResponseSuccessful(@NonNull ResponseBody response) throws IOException, JSONException {
                        // ResponseBody -> String -> JSONObject[Root] -> RegionResponse
                        String jsonResponse = response.string();
                        // An empty body yields null rather than a JSON parse error, so an empty
                        // reply counts as a success with nothing to report.
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            JSONObject jo = new JSONObject(jsonResponse);
                            return new RegionResponse(jo);
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(RegionResponse objectPingResponse) {
                        // With a null response neither the listener nor any notification is
                        // triggered.
                        if (objectPingResponse != null) {
                            // The listener is optional; when present it is called before any
                            // notification fires.
                            if (pingEntrySentListener != null) {
                                pingEntrySentListener.pingEntrySuccess(objectPingResponse.getPingId(), beaconReading);
                            }

                            // Each notification in the reply is fired and leaves one breadcrumb,
                            // so a reply with three notifications logs three identical
                            // breadcrumbs.
                            for(Notification notification : objectPingResponse.getNotifications()) {
                                notification.fire();
                                String breadcrumb = "Beacon notification fired";
                                Logger.leaveBreadcrumb(breadcrumb);
                            }
                        }
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int resultCode, @NonNull ResponseBody responseBody) {
                        return new ErrorResponse(resultCode, responseBody);
                    }

                    // Non-success codes are passed on together with the installation and the
                    // installation listener this call was issued under.
                    @Override
                    public void onThreadedResponseUnsuccessful(@NonNull ErrorResponse errorResponse) {
                        // server error
                        APIRequestUtils.handleServerError(errorResponse, installation, listener);
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Once retries are used up, only a verbose log line is written; the entry
                        // listener is not told.
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable e) {
            }
        });
    }

    public static void sendBeaconPingExit(final int pingId, final int maxRssi, final Calendar pinge) {
        // Unlike the entry, the exit checks only whether the native API is disabled, not whether
        // beacon pings are enabled.
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            return;
        }

        Log.v(TAG, "sendBeaconPingExit, maxRssi: " + maxRssi);

        // get authToken
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, APIInstallation.Listener listener) {

                final HashMap<String, Object> bodyKeyValuePairs = new HashMap<>();
                // The exit body holds only max_rssi; the ping itself is identified by pingId in
                // the patch call.
                bodyKeyValuePairs.put("max_rssi", maxRssi);

                // convert the map to request body
                final RequestBody bodyRequest = APIRequestUtils.createFormDataRequestBody(bodyKeyValuePairs);

                String pinges = DateFormatter.getInstance().format(pinge);

                // posting
                Call<ResponseBody> call = installation.getOccasioInstalledAPI().patchBeaconPing(ApiConfig.getIdempotencyKey(), pinges, pingId, bodyRequest);
                // The reply is kept as a raw string and never parsed; an empty body becomes null.
                call.enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, String, ErrorResponse>(5) {
                    @Override
                    public String onAsyncResponseSuccessful(@NonNull ResponseBody response) throws IOException {

                        String jsonResponse = response.string();
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            return jsonResponse;
                        }
                        return null;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(String jsonResponse) {
                        // A null or empty reply ends here without logging.
                        if (TextUtils.isEmpty(jsonResponse)) {
                            return;
                        }
                        Log.v(TAG, "onResponse isSuccessful, jsonResponse: " + jsonResponse);
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(@NonNull ErrorResponse errorResponse) {
                        APIRequestUtils.handleServerError(errorResponse, installation, listener);
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int resultCode, @NonNull ResponseBody responseBody) {
                        return new ErrorResponse(resultCode, responseBody);
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable e) {
                // Failing to get an installation means no exit is sent, and this log line is the
                // only record of it.
                Log.v(TAG,"onInitiationFailure");
            }
        });
    }
}
