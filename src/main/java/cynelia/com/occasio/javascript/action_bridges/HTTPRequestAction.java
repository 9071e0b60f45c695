/*
 * Performs an HTTP request described by a script argument object and reports the outcome
 * asynchronously through script success and error handlers. execute reads method, url, type,
 * headers and body, builds an OkHttp request carrying an Idempotency-Key header, enqueues it and
 * returns null at once. The callback first reduces the OkHttp response to a status code and a body
 * string, then dispatches on the requested type. JSON bodies are evaluated into script objects,
 * image bodies are passed as strings, and any other type just signals success. Transport failures
 * and unusable bodies go to the error handler with a statusCode/body object.
 */
package cynelia.com.occasio.javascript.action_bridges;

import network.HttpClientProvider;
import network.ResponseBodyClassifier;
import network.ThreadedCallback;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequestAction extends JavaScriptBridge {
    public static final String TAG = "HTTPRequestAction";
    public static final String TYPE = "http";

    private static final String TYPE_IMAGE = "image";

    private enum HTTP_TYPE {JSON, IMAGE, NONE}

    /**
     * Shared error argument for transport failures, where there is no status code; built once per
     * instance with the no-argument factory value as statusCode.
     */
    private final JavaScriptValue errorResponseParameters;

    {
        errorResponseParameters = createErrorResponseParameters(null);
    }

    @NonNull
    private JavaScriptValue createErrorResponseParameters(final Integer aCode) {
        return JavaScriptValueFactory.create(new HashMap<String, JavaScriptValue>() {{
            put("statusCode", aCode == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(aCode));
            put("body", JavaScriptValueFactory.create());
        }});
    }

    /**
     * Matching ignores case, so "json" and "Json" both give JSON. A null or unknown type such as
     * "xml" makes toUpperCase or valueOf throw, which falls back to NONE.
     */
    private HTTP_TYPE getHttpType(String type) {
        try {
            return HTTP_TYPE.valueOf(type.toUpperCase());
        }
        catch (Exception e) {
            return HTTP_TYPE.NONE;
        }
    }

    /**
     * An empty body, as produced when OkHttp returned none, calls success with no arguments;
     * otherwise the body string is passed as the single argument.
     */
    private void processImage(@NonNull Response response, @NonNull Handlers.State wrapper) {

        if (Response.getResponse(response).isEmpty()) {
            wrapper.success();
            return;
        }

        try {
            Logger.logDebugWithTag(TAG, "Call onResponse IMAGE: " + response);
            wrapper.success(JavaScriptValueFactory.create(Response.getResponse(response)));
        }
        catch (Exception e) {
            e.printStackTrace();
            wrapper.error(createErrorResponseParameters(Response.getCode(response)));
        }
    }

    /**
     * The body must parse as a JSON object, so a top-level array or an empty body throws
     * JSONException and reaches the error handler with the status code. The re-serialized object
     * is then evaluated as a script expression inside an immediately called function, so the
     * handler receives a script object instead of a string.
     */
    private void processJson(@NonNull Response response, @NonNull Handlers.State wrapper) {
        try {
            JSONObject jsonObject = new JSONObject(Response.getResponse(response));
            final String RUN_JSON_CODE =
                    "(function () { return " + jsonObject.toString() + "; })()";
            Object transactions = JavaScriptEnvironment.getInstance().getJSContext().evaluateString(
                    JavaScriptEnvironment.getInstance().getScope(),
                    RUN_JSON_CODE,
                    "JSONLoader.js",
                    1,
                    null
            );

            Logger.logDebugWithTag(TAG, "Call onResponse JSON: " + response);
            wrapper.success(JavaScriptValueFactory.create(transactions));
        }
        catch (JSONException e) {
            e.printStackTrace();
            wrapper.error(createErrorResponseParameters(Response.getCode(response)));
        }
    }
    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue args) {
        String method = JavaScriptUtils.getString(args, "method");
        String url = JavaScriptUtils.getString(args, "url");
        final String type = JavaScriptUtils.getString(args, "type");
        Map<String, JavaScriptValue> headers = JavaScriptUtils.getAllProperties(args, "headers");
        String body = JavaScriptUtils.getString(args, "body");

        // Header names are lowercased so that the content-type lookup below matches whatever case
        // script used; names differing only by case collapse into one entry.
        final Map<String, String> headersMap = new HashMap<>();
        if (headers != null && headers.size() > 0) {
            for (String name : headers.keySet()) {
                headersMap.put(name.toLowerCase(), headers.get(name).asString());
            }
        }

        OkHttpClient client = HttpClientProvider.getClient();
        RequestBody postBody = null;

        // A body is attached only when it is non-empty, not the literal "null", and a content-type
        // header is given. Otherwise no body is given here; see below for methods that need one.
        if (!TextUtils.isEmpty(body) && !TextUtils.equals("null", body) && headersMap.size() > 0 && headersMap.containsKey("content-type")) {
            String contentType = headersMap.get("content-type");
            if (contentType != null) {
                postBody = RequestBody.create(MediaType.get(contentType), body);
            }
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        // The idempotency key is added before the script headers. Headers.Builder.add appends, so
        // if script also sends an idempotency-key header, both are kept.
        headersBuilder.add("Idempotency-Key", ApiConfig.getIdempotencyKey());
        for (Map.Entry<String, String> header : headersMap.entrySet()) {
            headersBuilder.add(header.getKey(), header.getValue());
        }

        // A body goes only with a method that takes one; one that needs a body gets an empty one.
        final String httpMethod = APIRequestUtils.getHttpMethodType(method);
        // For example, a GET or HEAD never carries a body, and a POST or PUT with no usable body,
        // such as one lacking a content-type header, gets an empty byte body.
        if (!HttpMethod.permitsRequestBody(httpMethod)) {
            postBody = null;
        } else if (postBody == null && HttpMethod.requiresRequestBody(httpMethod)) {
            postBody = RequestBody.create(new byte[0]);
        }

        Request request = new Request.Builder()
                .url(url)
                .method(httpMethod, postBody)
                .headers(headersBuilder.build())
                .build();

        JavaScriptFunction successHandler = JavaScriptUtils.getFunction(args, "successHandler");
        JavaScriptFunction errorHandler = JavaScriptUtils.getFunction(args, "errorHandler");

        final Handlers.State handlerWrapper = new Handlers.State(JavaScriptEnvironment.getInstance().getVariableScope(), successHandler, errorHandler);

        // onAsyncResponse reads and classifies the response into the Response record,
        // onThreadedResponse dispatches that record, and onThreadedFailure reports transport
        // errors.
        client.newCall(request).enqueue(new ThreadedCallback<Response>() {
            @Override
            public Response onAsyncResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                // A missing body becomes an empty string, not null. It still reaches the type
                // dispatch, where it means success for image or untyped requests and an error for
                // JSON.
                ResponseBody body = response.body();
                if(body == null) {
                    return new Response(response.code(), "");
                }

                // Exact comparison: only the lowercase spelling "image" goes through the image
                // classifier here, and any other type reads the body as text.
                if(TextUtils.equals(type, TYPE_IMAGE)) {
                    ResponseBodyClassifier.ImageBodyResult result = ResponseBodyClassifier.classify(body);
                    if(result instanceof ResponseBodyClassifier.ImageBodyResult.ImageBodyDecoded) {
                        return new Response(response.code(), ((ResponseBodyClassifier.ImageBodyResult.ImageBodyDecoded) result).getData());
                    }
                    // For an unsupported image, the raw body is read into a breadcrumb. This case
                    // and any other undecoded result both give a null body, which the response
                    // handler reports as an error.
                    if (result instanceof ResponseBodyClassifier.ImageBodyResult.ImageBodyUnsupported) {
                        Logger.leaveBreadcrumb("UnsupportedImageDownload", new HashMap<String, Object>() {{
                            put("API Response", body.string());
                        }});
                        Logger.logError("UnsupportedImageDownload");
                        return new Response(response.code(), null);
                    }
                    return new Response(response.code(), null);
                }
                return new Response(response.code(), body.string());
            }

            @Override
            public void onThreadedFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "Call onFailure", e);
                handlerWrapper.error(errorResponseParameters);
            }

            @Override
            public void onThreadedResponse(Response response) {
                if (Response.getResponse(response) == null) {
                    Log.e(TAG, "Call onResponse: null handler");
                    handlerWrapper.error(createErrorResponseParameters(Response.getCode(response)));
                    return;
                }
                HTTP_TYPE httpType = getHttpType(type);
                switch (httpType) {
                    case JSON:
                        processJson(response, handlerWrapper);
                        break;
                    case IMAGE:
                        processImage(response, handlerWrapper);
                        break;
                    default:
                        Logger.logDebugWithTag(TAG, "Call onResponse: default");
                        handlerWrapper.success();
                        break;
                }
            }
        });

        // Results arrive only through successHandler or errorHandler, each called in the variable
        // scope captured when execute ran.
        return null;
    }


    /**
     * Carries the status code and body text from the callback's reading step to its dispatch step;
     * response is null when an image body could not be decoded.
     */
    private record Response(int code, String response) {
        static int getCode(Response response) {
            return response.code;
        }

        static String getResponse(Response response) {
            return response.response;
        }
    }
}
