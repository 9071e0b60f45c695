/*
 * Stands for undefined; asJavaScriptValue gives Rhino's shared Undefined.instance, the single
 * object Rhino uses for that value.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import org.mozilla.javascript.Undefined;

/**
 * The script value undefined.
 */
public class UndefinedJavaScriptValue implements JavaScriptValue {
    UndefinedJavaScriptValue() {}

    @Override
    public boolean isUndefined() {
        return true;
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return Undefined.instance;
    }
}
