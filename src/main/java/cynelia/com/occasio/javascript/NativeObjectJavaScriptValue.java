/*
 * Lets a plain script object answer property lookups by handing the NativeObject to
 * PropertyRetrievableJavaScriptValue, which does all the reading; asJavaScriptValue returns that
 * same object, typed as NativeObject.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

/**
 * A plain script object; its properties are read through the engine.
 */
public class NativeObjectJavaScriptValue extends PropertyRetrievableJavaScriptValue {
    private final NativeObject value;

    NativeObjectJavaScriptValue(NativeObject value) {
        this.value = value;
    }

    @Override
    protected Scriptable getScriptableValue() {
        return value;
    }

    @Override
    @NonNull
    public NativeObject asJavaScriptValue() {
        return value;
    }
}
