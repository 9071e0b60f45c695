package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.Date;
import java.util.Map;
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
            elements[i] = JavaScriptValueFactory.create(value.get(i, value));
        }
        return elements;
    }

    @Override
    public boolean asBoolean() {
        return JavaScriptValueAdapter.asBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueAdapter.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueAdapter.asFunction(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueAdapter.asNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueAdapter.asString(this);
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueAdapter.canRetrieveProperties(this);
    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        return JavaScriptValueAdapter.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        return JavaScriptValueAdapter.getProperty(this, name);
    }

    @Override
    public boolean hasProperty(String name) {
        return JavaScriptValueAdapter.hasProperty(this, name);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueAdapter.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueAdapter.isDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueAdapter.isFunction(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueAdapter.isNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueAdapter.isString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueAdapter.isUndefined(this);
    }

    @Override
    @NonNull
    public NativeArray asJavaScriptValue() {
        return value;
    }
}
