package org.mozilla.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueDefaults;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Wraps a script arguments object and always reports itself as an array. Only asArray and toString
 * read the elements; every other conversion goes through JavaScriptValueDefaults.
 */
public class ArgumentsJavaScriptValue implements JavaScriptValue {
    private final Arguments value;

    /**
     * Builds the element array through the loader. The size comes from the object's "length"
     * property, not from a Java array.
     */
    private final LazyLoader arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {
        @Override
        protected JavaScriptValue[] getInstanceOf() {
            // The cast unboxes an Integer. A length stored as any other type throws
            // ClassCastException here.
            int length = (int) value.get("length");
            JavaScriptValue[] JavaScriptValues = new JavaScriptValue[length];

            for (int i = 0; i < length; i++) {
                Object object = value.get(i);
                // Each element is wrapped by the factory, so nested values come back as
                // JavaScriptValue instances of the matching kind.
                JavaScriptValues[i] = JavaScriptValueFactory.create(object);
            }

            return JavaScriptValues;
        }
    };


    ArgumentsJavaScriptValue(Arguments value) {
        this.value = value;
    }

    /**
     * Accepts only Arguments. Anything else, null included, throws ClassCastException.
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
    public Map getAllProperties() {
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

    /**
     * This is true whatever the contents, so an empty arguments object is still an array of length
     * 0.
     */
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

    /**
     * Formats through asArray, so two elements print as "[x, y]" using each wrapper's toString,
     * and no arguments print as "[]".
     */
    @Override
    public String toString() {
        Object array = asArray();

        return Arrays.toString((JavaScriptValue[]) array);
    }
}
