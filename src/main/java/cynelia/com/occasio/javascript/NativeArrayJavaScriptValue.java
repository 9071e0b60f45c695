/*
 * Wraps an array made by a script. asArray reads it through Rhino and wraps every element afresh
 * on each call, while asJavaScriptValue returns the same NativeArray instead of building a new
 * one.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import org.mozilla.javascript.NativeArray;

/**
 * A script array; asArray wraps each element through JavaScriptValueFactory.
 */
public class NativeArrayJavaScriptValue implements JavaScriptValue {
    private final NativeArray value;

    NativeArrayJavaScriptValue(NativeArray value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        final int length = (int) value.getLength();
        final JavaScriptValue[] elements = new JavaScriptValue[length];
        for (int i = 0; i < length; i++) {
            // Elements are read by index and wrapped by the factory, so nested arrays and objects
            // come back as their own kinds.
            elements[i] = JavaScriptValueFactory.create(value.get(i, value));
        }
        return elements;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    @NonNull
    public NativeArray asJavaScriptValue() {
        return value;
    }
}
