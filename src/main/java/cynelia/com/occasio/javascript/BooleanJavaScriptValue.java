package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Map;

/**
 * Only isBoolean and asBoolean are specific to booleans. The other conversions go to
 * JavaScriptValueDefaults.
 */
public class BooleanJavaScriptValue implements JavaScriptValue {
    private final boolean value;

    BooleanJavaScriptValue(boolean value) {
        this.value = value;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueDefaults.asArray(this);
    }

    @Override
    public boolean asBoolean() {
        return value;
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
    @NonNull
    public Object asJavaScriptValue() {
        // The primitive is autoboxed to java.lang.Boolean, which Rhino treats as a script boolean.
        return value;
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueDefaults.canRetrieveProperties(this);
    }

    @Override
    public Map getAllProperties() {
        return JavaScriptValueDefaults.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String s) {
        return JavaScriptValueDefaults.getProperty(this, s);
    }

    @Override
    public boolean hasProperty(String s) {
        return JavaScriptValueDefaults.hasProperty(this, s);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueDefaults.isArray(this);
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
    public String toString() {
        // Formats the stored value directly, not through asString, which goes to
        // JavaScriptValueDefaults. The result is "true" or "false".
        return String.valueOf(asBoolean());
    }

}
