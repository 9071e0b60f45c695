/*
 * Wraps a Rhino Arguments object as a JavaScriptValue that always reports itself as an array. The
 * array view is not built until asArray is first called: a LazyLoader reads the length property,
 * then fetches each indexed element and converts it through JavaScriptValueFactory. Every other
 * conversion and type check passes this wrapper to JavaScriptValueAdapter. createInstance is the
 * public entry point and rejects anything that is not an Arguments.
 */
package org.mozilla.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueAdapter;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ArgumentsJavaScriptValue implements JavaScriptValue {
    private final Arguments value;

    /**
     * Builds the array view on first request rather than in the constructor, so wrappers never
     * read as arrays do no conversion.
     */
    private final LazyLoader arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {
        @Override
        protected JavaScriptValue[] getInstanceOf() {
            // The length property must come back as an Integer for this cast to unbox, and the
            // array gets exactly that many slots.
            int length = (int) value.get("length");
            JavaScriptValue[] JavaScriptValues = new JavaScriptValue[length];

            // For a length of 3, this reads indexes 0, 1 and 2 and wraps each raw element through
            // JavaScriptValueFactory.
            for (int i = 0; i < length; i++) {
                Object object = value.get(i);
                JavaScriptValues[i] = JavaScriptValueFactory.create(object);
            }

            return JavaScriptValues;
        }
    };


    /**
     * Package-private; code outside the package gets instances from createInstance.
     */
    ArgumentsJavaScriptValue(Arguments value) {
        this.value = value;
    }

    /**
     * Checks the type first, so input that is not an Arguments fails here with ClassCastException
     * instead of later inside the wrapper.
     */
    public static ArgumentsJavaScriptValue createInstance(Object value) {
        boolean instanceOf = instanceOf(value);
        if (instanceOf) {
            return new ArgumentsJavaScriptValue((Arguments) value);
        } else {
            throw new ClassCastException("Error casting class");
        }
    }

    public static boolean instanceOf(Object value) {
        return value instanceof Arguments;
    }

    @NonNull
    @Override
    public Arguments asJavaScriptValue() {
        return value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return ((JavaScriptValue[]) arrayLazyLoader.get());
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
        // Fixed at true for this type rather than asked of the adapter, matching asArray, which
        // also bypasses the adapter.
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
    public String toString() {
        // Forces the lazy array build, then prints the converted elements in Arrays.toString form:
        // brackets around the element strings, separated by commas.
        Object array = asArray();

        return Arrays.toString((JavaScriptValue[]) array);
    }
}
