package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.Date;
import java.util.Map;

/**
 * A script number. Rhino takes any java.lang.Number as one.
 */
public class NumberJavaScriptValue implements JavaScriptValue {
    private final Number value;

    NumberJavaScriptValue(Number value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueDefaults.asArray(this);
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
        return value;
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
        return JavaScriptValueDefaults.isArray(this);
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
        return true;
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
    public Object asJavaScriptValue() {
        return value;
    }
}
