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
        return JavaScriptValueDefaults.asBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueDefaults.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueDefaults.asFunction(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueDefaults.asNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueDefaults.asString(this);
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueDefaults.canRetrieveProperties(this);
    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        return JavaScriptValueDefaults.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        return JavaScriptValueDefaults.getProperty(this, name);
    }

    @Override
    public boolean hasProperty(String name) {
        return JavaScriptValueDefaults.hasProperty(this, name);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueDefaults.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueDefaults.isDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueDefaults.isFunction(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueDefaults.isNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueDefaults.isString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueDefaults.isUndefined(this);
    }

    @Override
    @NonNull
    public NativeArray asJavaScriptValue() {
        return value;
    }
}
