/*
 * Stands in for the Zappar AR bridge (the "zappar" script bridge of the Zappar AR SDK), which
 * can't be had. It answers as the bridge does on a device that cannot run an AR experience: every
 * call fails with JavaScriptBridgeException, which reaches the script as an error it can catch.
 */
package ar;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ZapparBridge extends JavaScriptBridge {

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        throw new JavaScriptBridgeException();
    }
}
