/*
 * Sends the stored push token to the server by patching the installation record with the token and
 * the app's build code and version name. sendPushToken reads the token and a sent flag from shared
 * preferences, gets an installation token from APIInstallation, and then enqueues the PATCH. The
 * sent flag is set only inside the successful response callback. Any failed attempt therefore
 * leaves it false, and a later call will try again. Unknown-installation errors go to
 * APIRequestUtils.handleServerError.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APIPushToken {
    private static final String TAG = "APIPushToken";
    private APIPushToken() { }
    public static void sendPushToken() {
        final String gcmToken = BaseOccasioApplication.getSharedPreferences().getString("SP_GCM_ID", null);
        boolean pushTokenSent = BaseOccasioApplication.getSharedPreferences().getBoolean("SP_SENT_GCM_TOKEN", false);

        // A missing or empty token and an already sent token both stop here, for example a null
        // token or a flag of true; the log line shows both values.
        if (TextUtils.isEmpty(gcmToken) || pushTokenSent) {
            Log.v(TAG, String.format("sendPushToken returning, token=%1$s, pushTokenSent=%2$s", gcmToken, String.valueOf(pushTokenSent)));
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("gcm_token", gcmToken);
                map.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
                map.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

                // Besides the form body, the call takes the installation's token looked up with
                // ConstantUpdatables.CONSTANT.
                installation.getOccasioInstalledAPI().patchInstallation(ApiConfig.getIdempotencyKey(), APIRequestUtils.createFormDataRequestBody(map),
                        installation.getToken(ConstantUpdatables.CONSTANT))
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<Void, Void, ErrorResponse>(10) {

                            @Override
                            public void onThreadedFailureAfterRetries(@NonNull Call<Void> call, @NonNull Throwable t) {
                                Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                            }

                            @Override
                            public Void onAsyncResponseSuccessful(@NonNull Void response) {
                                Log.v(TAG, "onResponse isSuccessful sendPushToken");
                                // commit writes the flag synchronously, so it is stored by the
                                // time this callback returns, and later sendPushToken calls then
                                // return early.
                                BaseOccasioApplication.getSharedPreferences().edit().putBoolean("SP_SENT_GCM_TOKEN", true).commit();
                                return null;
                            }

                            @Override
                            public void onThreadedResponseSuccessful(Void body) {
                                // Nothing to return in response
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int statusCode, @NonNull ResponseBody errorBody) {
                                return new ErrorResponse(statusCode, errorBody);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                                APIRequestUtils.handleServerError(errorResponse, installation, listener);
                            }
                        });
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
            }
        });
    }
}
