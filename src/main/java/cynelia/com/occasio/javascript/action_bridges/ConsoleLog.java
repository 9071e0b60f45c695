package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;

/**
 * Writes a script's message to the app log: the input itself when it is a string, else its
 * "message"; {level: "error"} logs it as an error.
 */
public class ConsoleLog extends JavaScriptBridge {
    public static final String TYPE = "log";
    public static final String TAG = "JavaScript";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) {
        final String message = input.isString() ? input.asString() : JavaScriptUtils.getString(input, "message");
        if ("error".equals(JavaScriptUtils.getString(input, "level"))) {
            Logger.logErrorWithTag(TAG, message);
        } else {
            Logger.logDebugWithTag(TAG, message);
        }
        return null;
    }
}
