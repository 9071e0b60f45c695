/*
 * Wraps a Rhino NativeDate as a JavaScriptValue that always reports isDate as true. The
 * java.util.Date form is produced through a LazyLoader only when asDate is first called, using
 * Rhino's Context.jsToJava. Every other conversion and type check passes this wrapper to
 * JavaScriptValueAdapter. createInstance is the public entry point and rejects anything that is
 * not a NativeDate.
 */
package org.mozilla.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueAdapter;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

public class NativeDateJavaScriptValue implements JavaScriptValue {
    private final NativeDate value;

    /**
     * Defers conversion until asDate is first called, so wrappers that are never read as dates do
     * no conversion work.
     */
    private final LazyLoader dateLazyLoader = new LazyLoader<Date>() {
        @Override
        protected Date getInstanceOf() {
            // Context.jsToJava converts the wrapped NativeDate with Date as the target type, and
            // the result is cast back to Date.
            return (Date) Context.jsToJava(getValue(), Date.class);
        }
    };

    NativeDateJavaScriptValue(NativeDate value) {
        this.value = value;
    }

    private NativeDate getValue() {
        return value;
    }

    /**
     * Checks the type first, so input that is not a NativeDate fails here with ClassCastException
     * rather than later inside the wrapper.
     */
    public static NativeDateJavaScriptValue createInstance(Object value) {
        boolean instanceOf = instanceOf(value);
        if (instanceOf) {
            return new NativeDateJavaScriptValue((NativeDate) value);
        } else {
            throw new ClassCastException("Error casting class");
        }
    }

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
        // Reads the lazily converted Date instead of asking JavaScriptValueAdapter, unlike most
        // other conversions here.
        return (Date) dateLazyLoader.get();
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueAdapter.asFunction(this);
    }

    @NonNull
    @Override
    public Object asJavaScriptValue() {
        // Returns the raw NativeDate, not the converted java.util.Date.
        return value;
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
    public Map getAllProperties() {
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
        // Fixed at true for this type rather than asked of the adapter, matching asDate.
        return true;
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

    public static boolean instanceOf(Object value) {
        return value instanceof NativeDate;
    }
}
