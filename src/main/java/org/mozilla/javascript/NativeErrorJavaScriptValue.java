/*
 * Wraps a Rhino NativeError as a JavaScriptValue. createInstance logs each error it accepts
 * through Logger before wrapping it; the package-private constructor logs nothing. Every
 * conversion and type check passes this wrapper to JavaScriptValueAdapter, and toString returns
 * the wrapped error's own text.
 */
package org.mozilla.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueAdapter;
import cynelia.com.occasio.logging.Logger;

import java.util.Date;
import java.util.Map;

public class NativeErrorJavaScriptValue implements JavaScriptValue {
    private final NativeError value;

    NativeErrorJavaScriptValue(NativeError value) {
        this.value = value;
    }

    public static NativeErrorJavaScriptValue createInstance(Object value) {
        boolean instanceOf = instanceOf(value);
        if (instanceOf) {
            // The log line is the prefix NATIVE_ERROR followed by the error's toString text,
            // written before the wrapper is built.
            Logger.logError("NATIVE_ERROR - " + value.toString());

            return new NativeErrorJavaScriptValue((NativeError) value);
        } else {
            // Input that is not a NativeError is neither logged nor wrapped.
            throw new ClassCastException("Error casting class");
        }
    }
    @NonNull
    @Override
    public NativeError asJavaScriptValue() {
        // Returns the raw NativeError, so callers can reach Rhino's own error object.
        return value;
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

    public static boolean instanceOf(Object value) {
        return value instanceof NativeError;
    }

    @Override
    public String toString() {
        // Delegates to the wrapped error, so printing the wrapper gives the same text as the log
        // line minus its prefix.
        return value.toString();
    }
}
