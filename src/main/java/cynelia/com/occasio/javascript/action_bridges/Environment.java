/*
 * Returns a map of facts about the running app to script: the fixed platform name "android", the
 * build number, the version name and the web-link domain, each read from the application context
 * on every call.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;

public class Environment extends JavaScriptBridge {
    public static final String TAG = "Environment";
    public static final String TYPE = "environment";

    @Override
    public JavaScriptValue execute(JavaScriptValue args) {
        HashMap<String, JavaScriptValue> environmentData = new HashMap<>();

        environmentData.put("platform", JavaScriptValueFactory.create("android"));
        // The version code is turned into a string, so script sees app_build as text, for example
        // "42" instead of the number 42.
        environmentData.put("app_build", JavaScriptValueFactory.create(String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode())));
        environmentData.put("app_version", JavaScriptValueFactory.create(BaseOccasioApplication.getContext().getAppVersionName()));
        environmentData.put("domain", JavaScriptValueFactory.create(BaseOccasioApplication.getContext().getWebLinkDomain()));

        return JavaScriptValueFactory.create(environmentData);
    }
}
