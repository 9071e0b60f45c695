/*
 * Wraps a JavaScriptFunction and exposes its underlying Rhino Function as the script-side value.
 * The same Function is the Scriptable that PropertyRetrievableJavaScriptValue reads properties
 * from, while asFunction returns the wrapper itself.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class FunctionJavaScriptValue extends PropertyRetrievableJavaScriptValue {
    private final JavaScriptFunction value;

    public FunctionJavaScriptValue(JavaScriptFunction value) {
        this.value = value;
    }

    @Override
    public boolean isFunction() {
        return true;
    }

    @Override
    protected Scriptable getScriptableValue() {
        return value.getFunction();
    }

    @Override
    public JavaScriptFunction asFunction() {
        return value;
    }

    @Override
    @NonNull
    public Function asJavaScriptValue() {
        return value.getFunction();
    }

}
