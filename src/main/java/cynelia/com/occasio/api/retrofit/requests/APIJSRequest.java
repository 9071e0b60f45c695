/*
 * Carries out API requests described by the JavaScript bridge and reports each outcome through one
 * Callback. request first obtains an installation, builds the full URL from host, namespace, path
 * and URL-encoded query, then chooses the Retrofit method from the HTTP verb and the kind of body
 * supplied. Bodies are read on the async step as text, or as decoded image data for image
 * requests, and delivered on the threaded step. Failures are reduced to a status code, reason,
 * flags and metadata, with -1 whenever no HTTP status applies.
 */
package cynelia.com.occasio.api.retrofit.requests;

import network.ResponseBodyClassifier;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class APIJSRequest {

    private static final String TAG = APIJSRequest.class.getSimpleName();

    private APIJSRequest() {

    }

    /**
     * onRequestFail receives -1 as the code when no HTTP status is known; errorCode, flags and
     * metadata may then be null.
     */
    public interface Callback {
        void onRequestSuccess(String result);

        void onRequestFail(int httpErrorCode, String errorCode, List<JavaScriptValue> flags, JSONObject metadata);
    }

    @NonNull
    private static List<JavaScriptValue> convertFlagsToJavaScriptValues(Collection<String> flags) {
        final List<JavaScriptValue> list = new ArrayList<>();
        if (flags != null) {
            for (String flag : flags) {
                list.add(JavaScriptValueFactory.create(flag));
            }
        }
        return list;
    }

    @NonNull
    public static String createRequestURL(String apiEndpoint, String apiNamespace, String path, HashMap<String, Object> params, String installationToken, Callback callback) {
        String requestUrl = apiEndpoint + apiNamespace + path.replace("%installation_token%", installationToken);
        requestUrl += getQueryString(params, callback);
        return requestUrl;
    }

    @NonNull
    public static String getQueryString(HashMap<String, Object> params, Callback callback) {

        String queryString = "";
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(queryString)) {
                queryString += "?";
            } else {
                queryString += "&";
            }


            try {
                queryString += URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.logError("UnsupportedEncodingException for key: " + key + ", with value: " + params.get(key) + ". " + e.getMessage());
                final String errorMessage = "UnsupportedEncodingException for key: " + key + ", with value: " + params.get(key) + ". " + e.getMessage();
                callback.onRequestFail(-1, errorMessage, null, null);
            }
        }
        return queryString;
    }

    public static void request(final String namespace,
                               final String cmd,
                               final String method,
                               final HashMap<String, Object> postParams,
                               final String body,
                               final HashMap<String, Object> queries,
                               final APIRequestAction.ApiRequestType type,
                               final Callback callback) {
        // Every request goes through an installation so it carries the token header; if none can
        // be obtained the caller gets a -1 failure.
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation,
                                            final APIInstallation.Listener thisListener) {
                // Uses the bare API host, so the caller's namespace decides the version, and the
                // token held by this installation fills the path.
                final String requestUrl = APIJSRequest.createRequestURL(APIInstallation.APIEndpoint, namespace, cmd, queries, installation.getToken(ConstantUpdatables.CONSTANT), callback);

                Call<ResponseBody> call = null;
                // For POST, PUT and PATCH a raw body is sent as JSON and wins over postParams;
                // otherwise non-empty postParams are sent as form data, and failing both the
                // request has no body. GET and DELETE ignore both, and an unknown verb leaves call
                // null, which is reported as a -1 failure.
                switch (method) {
                    case "GET":
                        call = installation.getOccasioInstalledAPI().getUrl(ApiConfig.getIdempotencyKey(),
                                requestUrl);
                        break;
                    case "POST":
                        if (body != null) {
                            call = installation.getOccasioInstalledAPI().postWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    RequestBody.create(MediaType.get("application/json"), body)
                                    );
                        } else if (postParams != null && postParams.size() > 0) {
                            call = installation.getOccasioInstalledAPI().postWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    APIRequestUtils.createFormDataRequestBody(postParams));
                        } else {
                            call = installation.getOccasioInstalledAPI().postToUrl(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl);
                        }
                        break;
                    case "PUT":
                        if (body != null) {
                            call = installation.getOccasioInstalledAPI().putUrlWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    RequestBody.create(MediaType.get("application/json"), body));
                        } else if (postParams != null && postParams.size() > 0) {
                            call = installation.getOccasioInstalledAPI().putUrlWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    APIRequestUtils.createFormDataRequestBody(postParams));
                        } else {
                            call = installation.getOccasioInstalledAPI().putUrl(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl);
                        }
                        break;
                    case "DELETE":
                        call = installation.getOccasioInstalledAPI().deleteUrl(
                                ApiConfig.getIdempotencyKey(),
                                requestUrl);
                        break;
                    case "PATCH":
                        if (body != null) {
                            call = installation.getOccasioInstalledAPI().patchUrlWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    RequestBody.create(MediaType.get("application/json"), body));
                        } else if (postParams != null && postParams.size() > 0) {
                            call = installation.getOccasioInstalledAPI().patchUrlWithBody(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl,
                                    APIRequestUtils.createFormDataRequestBody(postParams));
                        } else {
                            call = installation.getOccasioInstalledAPI().patchUrl(
                                    ApiConfig.getIdempotencyKey(),
                                    requestUrl);
                        }
                        break;
                    default:
                        Logger.logError("No such method: " + method);
                }

                if (call != null) {
                    call.enqueue(new ThreadedRetrofitCallback<ResponseBody, String, ErrorResponse>() {
                        @Override
                        public String onAsyncResponseSuccessful(@NonNull ResponseBody responseBody) {
                            if (responseBody == null) {
                                return "";
                            } else if (type == APIRequestAction.ApiRequestType.IMAGE) {
                                try {
                                    // Only a body the classifier decodes counts; any other
                                    // classification or an exception returns null and so a
                                    // failure.
                                    final ResponseBodyClassifier.ImageBodyResult imageBodyResult = ResponseBodyClassifier.classify(responseBody);
                                    if (imageBodyResult instanceof ResponseBodyClassifier.ImageBodyResult.ImageBodyDecoded) {
                                        return ((ResponseBodyClassifier.ImageBodyResult.ImageBodyDecoded) imageBodyResult).getData();

                                    } else {
                                        return null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            } else {
                                try {
                                    return responseBody.string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }

                        @Override
                        public void onThreadedResponseSuccessful(String result) {
                            if (result != null) {
                                callback.onRequestSuccess(result);
                            } else {
                                callback.onRequestFail(-1, null, null, null);
                            }
                        }

                        @Override
                        public void onThreadedFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            // The interceptor's exception carries the HTTP status, reason and
                            // flags; any other transport failure has no status, so -1 is used.
                            if (t instanceof V3JobInterceptorException) {
                                final V3JobInterceptorException v3JobInterceptorException = (V3JobInterceptorException) t;
                                callback.onRequestFail(v3JobInterceptorException.getHttpStatusCode(),
                                        v3JobInterceptorException.getReason(),
                                        convertFlagsToJavaScriptValues(v3JobInterceptorException.getFlags()),
                                        null);
                            } else {
                                callback.onRequestFail(-1, null, null, null);
                            }
                        }

                        @Override
                        public void onThreadedResponseUnsuccessful(@NonNull ErrorResponse errorResponse) {
                            // handleServerError gets the installation and listener so it can
                            // handle the error itself; the caller's callback runs only when it
                            // returns false.
                            if (!APIRequestUtils.handleServerError(errorResponse, installation, thisListener)) {
                                callback.onRequestFail(errorResponse.getErrorCode(), errorResponse.getReason(), convertFlagsToJavaScriptValues(errorResponse.getFlags()), errorResponse.getMetadata());
                            }
                        }

                        @Override
                        public ErrorResponse onAsyncResponseUnsuccessful(int response, @NonNull ResponseBody error) {
                            return new ErrorResponse(response, error);
                        }
                    });
                } else {
                    callback.onRequestFail(-1, null, null, null);
                }
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
                // The initiation error is not passed on; the caller sees only -1.
                callback.onRequestFail(-1, null, null, null);
            }
        });
    }
}
