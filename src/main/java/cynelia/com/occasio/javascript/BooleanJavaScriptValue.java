/*
 * Wraps a single Java boolean as a JavaScriptValue. Both asBoolean and the script-side form return
 * the boolean unchanged, so no script context or LazyLoader is involved, unlike the array and date
 * wrappers. Every other type check and conversion is passed to JavaScriptValueAdapter along with
 * this instance.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Map;

/**
 * Only isBoolean and asBoolean are specific to booleans. The other conversions go to
 * JavaScriptValueAdapter.
 */
public class BooleanJavaScriptValue implements JavaScriptValue {
    /**
     * Set once in the constructor and never reassigned, so a wrapper always reports the same
     * boolean.
     */
    private final boolean value;

    /**
     * Package-private constructor: code outside cynelia.com.occasio.javascript cannot create
     * instances directly.
     */
    BooleanJavaScriptValue(boolean value) {
        this.value = value;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    @Override
    public JavaScriptValue[] asArray() {
        // Passes this instance so the adapter decides what a boolean yields when read as an array.
        return JavaScriptValueAdapter.asArray(this);
    }

    @Override
    public boolean asBoolean() {
        return value;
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
    @NonNull
    public Object asJavaScriptValue() {
        // Autoboxes to a Boolean, so the result is never null and meets the @NonNull contract
        // without building anything in a script context.
        return value;
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueAdapter.canRetrieveProperties(this);
    }

    @Override
    public Map getAllProperties() {
        return JavaScriptValueAdapter.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String s) {
        return JavaScriptValueAdapter.getProperty(this, s);
    }

    @Override
    public boolean hasProperty(String s) {
        return JavaScriptValueAdapter.hasProperty(this, s);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueAdapter.isArray(this);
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
    public String toString() {
        // Formats the stored value directly, not through asString, which goes to
        // JavaScriptValueAdapter. The result is "true" or "false".
        return String.valueOf(asBoolean());
    }

}
