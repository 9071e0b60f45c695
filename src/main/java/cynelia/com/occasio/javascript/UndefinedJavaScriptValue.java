package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.Date;
import java.util.Map;
import org.mozilla.javascript.Undefined;

/**
 * The script value undefined.
 */
public class UndefinedJavaScriptValue implements JavaScriptValue {
    UndefinedJavaScriptValue() {}

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueAdapter.asArray(this);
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
        return JavaScriptValueAdapter.isArray(this);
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
        return true;
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return Undefined.instance;
    }
}
