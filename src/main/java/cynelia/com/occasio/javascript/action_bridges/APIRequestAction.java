/*
 * Sends an API request for a script and reports the outcome only through the script's handlers.
 * execute reads and checks the input, converts params and queries into Java values, then hands
 * everything with a callback to APIJSRequest. On success the callback parses JSON answers into
 * script objects; on failure, or when a JSON answer cannot be parsed, it builds an error object
 * through createError.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIJSRequest;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.json.JsonParser;

/**
 * Calls the app's API as the installation: {namespace ("v1/" when absent), path, method, params
 * (form fields), body (JSON text), queries, type ("json", "image" or "text"), successHandler,
 * errorHandler}. "%installation_token%" in the path stands for the token. Success gets the parsed
 * JSON, the saved image's path or the text; error gets {statusCode, reason, flags, metadata}.
 * Returns null.
 */
public class APIRequestAction extends JavaScriptBridge {
    public static final String TYPE = "api";

    public enum ApiRequestType {JSON, IMAGE, TEXT}

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String path = JavaScriptUtils.getString(input, "path");
        // Path is the only required field; without it nothing is sent and no handler is set up.
        if (path == null) {
            throw new JavaScriptBridgeException();
        }
        final String namespace = JavaScriptUtils.getString(input, "namespace", APIInstallation.APIDefaultNamespace);
        // The method text, "GET" when absent, is turned into the request's method by
        // APIRequestUtils.
        final String method = APIRequestUtils.getHttpMethodType(JavaScriptUtils.getString(input, "method", "GET"));
        final String body = JavaScriptUtils.getString(input, "body");
        final ApiRequestType type = getType(JavaScriptUtils.getString(input, "type"));

        // The variable scope is read now, when the script calls, and kept with both handlers for
        // the answer that comes later.
        final Handlers.State handlers = new Handlers.State(
                JavaScriptEnvironment.getInstance().getVariableScope(),
                JavaScriptUtils.getFunction(input, "successHandler"),
                JavaScriptUtils.getFunction(input, "errorHandler"));

        // The body goes out as the given text; params and queries go through toJavaValues.
        APIJSRequest.request(namespace, path, method,
                toJavaValues(JavaScriptUtils.getAllProperties(input, "params")),
                body,
                toJavaValues(JavaScriptUtils.getAllProperties(input, "queries")),
                type,
                new APIJSRequest.Callback() {
                    @Override
                    public void onRequestSuccess(String result) {
                        // Only JSON answers are parsed; for image and text the result string goes
                        // to success as it is.
                        if (type == ApiRequestType.JSON) {
                            try {
                                final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
                                // Rhino's JsonParser builds script objects and arrays in the
                                // environment's scope, so the script gets {"a":1} as an object,
                                // not as text.
                                final Object parsed = new JsonParser(environment.getJSContext(), environment.getScope()).parseValue(result);
                                handlers.success(JavaScriptValueFactory.create(parsed));
                            } catch (JsonParser.ParseException e) {
                                // An answer that is not valid JSON is reported as an error with
                                // statusCode -1 and the parser's message, and success is not
                                // called.
                                handlers.error(createError(-1, e.getMessage(), null, null));
                            }
                        } else {
                            handlers.success(JavaScriptValueFactory.create(result));
                        }
                    }

                    @Override
                    public void onRequestFail(int httpErrorCode, String errorCode, List<JavaScriptValue> flags, JSONObject metadata) {
                        handlers.error(createError(httpErrorCode, errorCode, flags, metadata));
                    }
                });
        return null;
    }

    private static ApiRequestType getType(String type) {
        // Locale.ROOT keeps the upper-casing the same on every device, so "image" maps to IMAGE; a
        // name outside the three makes valueOf throw IllegalArgumentException.
        return type == null ? ApiRequestType.JSON : ApiRequestType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    @NonNull
    private static JavaScriptValue createError(int statusCode, String reason, List<JavaScriptValue> flags, JSONObject metadata) {
        final Map<String, JavaScriptValue> error = new HashMap<>();
        error.put("statusCode", JavaScriptValueFactory.create(statusCode));
        // A missing reason or flags list is given as the no-argument create value, so all four
        // keys are always present.
        error.put("reason", reason == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(reason));
        error.put("flags", flags == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(flags));
        Object parsedMetadata = null;
        if (metadata != null) {
            try {
                final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
                // Metadata goes through its JSON text and Rhino's parser so the script receives a
                // plain object; a parse failure leaves it null.
                parsedMetadata = new JsonParser(environment.getJSContext(), environment.getScope()).parseValue(metadata.toString());
            } catch (JsonParser.ParseException e) {
                parsedMetadata = null;
            }
        }
        error.put("metadata", JavaScriptValueFactory.create(parsedMetadata));
        return JavaScriptValueFactory.create(error);
    }

    /**
     * Strings, booleans and numbers as they are sent; a whole number is sent without a fraction.
     */
    @NonNull
    private static HashMap<String, Object> toJavaValues(Map<String, JavaScriptValue> values) {
        final HashMap<String, Object> result = new HashMap<>();
        // Absent params or queries give an empty map.
        if (values == null) {
            return result;
        }
        for (final Map.Entry<String, JavaScriptValue> entry : values.entrySet()) {
            final JavaScriptValue value = entry.getValue();
            if (value.isNumber()) {
                final double number = value.asNumber().doubleValue();
                // Whole numbers go as long, so 3.0 becomes 3 while 2.5 stays a double; the Object
                // casts stop the conditional from promoting the long back to double.
                result.put(entry.getKey(), number == Math.rint(number) ? (Object) (long) number : (Object) number);
            } else if (value.isBoolean()) {
                result.put(entry.getKey(), value.asBoolean());
            } else {
                // Every other kind, objects and arrays included, is sent as asString, which is
                // null for kinds that do not override it.
                result.put(entry.getKey(), value.asString());
            }
        }
        return result;
    }
}
