/*
 * Supplies the fallback answers behind the default methods of JavaScriptValue. Each static method
 * ignores its arguments and returns false or null. A value kind overrides only the checks and
 * conversions that match it and falls through here for the rest, so a number value still answers
 * null to asString and false to isArray.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * The answers of a value that is not of the asked kind: false for every check, null for every
 * conversion.
 */
public final class JavaScriptValueAdapter {
    /**
     * Holds only static methods, and the private constructor keeps it from being instantiated.
     */
    private JavaScriptValueAdapter() {}

    public static JavaScriptValue[] asArray(JavaScriptValue value) {
        return null;
    }

    /**
     * False is also a real boolean answer, so callers must ask isBoolean first to tell a false
     * value from a value of another kind.
     */
    public static boolean asBoolean(JavaScriptValue value) {
        return false;
    }

    public static Date asDate(JavaScriptValue value) {
        return null;
    }

    public static JavaScriptFunction asFunction(JavaScriptValue value) {
        return null;
    }

    public static Number asNumber(JavaScriptValue value) {
        return null;
    }

    public static String asString(JavaScriptValue value) {
        return null;
    }

    public static boolean canRetrieveProperties(JavaScriptValue value) {
        return false;
    }

    public static Map<String, JavaScriptValue> getAllProperties(JavaScriptValue value) {
        return null;
    }

    public static JavaScriptValue getProperty(JavaScriptValue value, String name) {
        return null;
    }

    public static boolean hasProperty(JavaScriptValue value, String name) {
        return false;
    }

    public static boolean isArray(JavaScriptValue value) {
        return false;
    }

    public static boolean isBoolean(JavaScriptValue value) {
        return false;
    }

    public static boolean isDate(JavaScriptValue value) {
        return false;
    }

    public static boolean isFunction(JavaScriptValue value) {
        return false;
    }

    public static boolean isNumber(JavaScriptValue value) {
        return false;
    }

    public static boolean isString(JavaScriptValue value) {
        return false;
    }

    public static boolean isUndefined(JavaScriptValue value) {
        return false;
    }
}
