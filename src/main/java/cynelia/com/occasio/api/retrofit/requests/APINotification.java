/*
 * Fetches the action attached to a push notification and posts notification receipts, both after
 * getting an installation token from APIInstallation. fetchNotificationAction answers its Handler
 * with onSuccess, passing a null action when offline or when no token could be obtained. Otherwise
 * it calls onFailure, whose flag says whether a later attempt might work. When handleServerError
 * takes over an unknown-installation error, this request does not call the handler at all.
 * sendNotificationActionReceipt only logs its outcome, and Failure marks 5xx responses as
 * retryable.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.notification.Action;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APINotification {
    private static final String TAG = "APINotification";
    /**
     * JSON key of the object inside the notification response that Action.Message is built from.
     */
    private static final String ACTION = "action";
    private APINotification() { }

    public interface Handler {

        /**
         * @param notificationId unique id associated with the requested notification
         * @param action         Action association with the notification
         */
        void onSuccess(int notificationId, String action);

        /**
         * This method is called if we could not fetch the Action associated with this push notification
         *
         * @param canTryAgain if an additional attempt to fetch the Action could succeed later
         */
        void onFailure(boolean canTryAgain);
    }

    /**
     * @param notificationId Unique id used to identify the notification.
     */
    public static void fetchNotificationAction(final int notificationId, final Handler handler) {
        if (BaseOccasioApplication.getGlobalProperties().isOfflineMode()) {
            // Offline mode counts as success with no action, and the handler is called
            // synchronously, before this method returns.
            handler.onSuccess(notificationId, null);
        } else {
            APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
                @Override
                public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
                    installation.getOccasioInstalledAPI().getNotification(ApiConfig.getIdempotencyKey(), notificationId)
                            .enqueue(new ThreadedRetrofitCallback<ResponseBody, Action.Message, Failure>() {

                                @Override
                                public void onThreadedFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                    // A transport failure, as opposed to an HTTP error status, is
                                    // reported as retryable.
                                    Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                                    handler.onFailure(true);
                                }

                                @Override
                                public Action.Message onAsyncResponseSuccessful(@NonNull ResponseBody body) {
                                    Log.v(TAG, "onResponse isSuccessful");
                                    // Reading and parsing both happen here. Any JSON or read error
                                    // yields null, which onThreadedResponseSuccessful turns into a
                                    // non-retryable onFailure(false).
                                    try {
                                        JSONObject jsonReturn = new JSONObject(body.string());
                                        JSONObject action = jsonReturn.getJSONObject(ACTION);
                                        return new Action.Message(action);
                                    } catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }

                                @Override
                                public void onThreadedResponseSuccessful(Action.Message messageAction) {
                                    if (messageAction != null) {
                                        handler.onSuccess(notificationId, messageAction.getAction());
                                    } else {
                                        handler.onFailure(false);
                                    }
                                }

                                @Override
                                public Failure onAsyncResponseUnsuccessful(int statusCode, @NonNull ResponseBody errorBody) {
                                    // Failure derives from the status code whether a retry makes
                                    // sense; for example, 503 gives canTryAgain true and 404 gives
                                    // false.
                                    return new Failure(statusCode, errorBody);
                                }

                                @Override
                                public void onThreadedResponseUnsuccessful(Failure errorResponse) {
                                    // When the error flags an unknown installation,
                                    // handleServerError requests a new token with the same
                                    // listener and returns true, and the handler hears nothing
                                    // from this request.
                                    if (!APIRequestUtils.handleServerError(errorResponse, installation, listener)) {
                                        handler.onFailure(Failure.shouldTryAgain(errorResponse));
                                    }
                                }
                            });
                }

                @Override
                public void onInitiationFailure(Throwable throwable) {
                    Log.v(TAG, "onInitiationFailure");
                    // Failing to get a token is reported like offline mode, as success with a null
                    // action, not as a failure.
                    handler.onSuccess(notificationId, null);
                }
            });
        }
    }

    public static void sendNotificationActionReceipt(final int notificationId) {
        // -1 is treated as no notification, so no receipt is posted.
        if (notificationId == -1) {
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
                // The receipt result goes only to the log; the one error that triggers further
                // work is an unknown installation, through handleServerError.
                installation.getOccasioInstalledAPI().postNotificationReceipt(ApiConfig.getIdempotencyKey(), notificationId)
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<Void, Void, ErrorResponse>(10) {

                            @Override
                            public void onThreadedFailureAfterRetries(@NonNull Call<Void> call, @NonNull Throwable t) {
                                Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                            }

                            @Override
                            public Void onAsyncResponseSuccessful(@NonNull Void response) {
                                Log.v(TAG, "onResponse isSuccessful");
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
                Log.v(TAG, "onInitiationFailure");
            }
        });
    }

    /**
     * ErrorResponse variant that also records whether the server error is worth retrying, read
     * through shouldTryAgain.
     */
    public static class Failure extends ErrorResponse {
        private final boolean canTryAgain;

        public Failure(int errorCode, ResponseBody errorBody) {
            super(errorCode, errorBody);
            // Only status codes 500 through 599 are retryable: 500 and 599 give true, while 499
            // and 600 give false.
            canTryAgain = (errorCode >= 500 && errorCode < 600);
        }

        /**
         * Static accessor the request callback uses to read canTryAgain from a Failure.
         */
        static boolean shouldTryAgain(Failure failure) {
            return failure.canTryAgain;
        }
    }
}
