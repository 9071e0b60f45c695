package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * One value passed between native code and scripts. The is* checks tell its kind; the as*
 * conversions give null (false for asBoolean) when the value is not of that kind; each kind
 * overrides only what it is, the rest answers as JavaScriptValueAdapter does.
 */
public interface JavaScriptValue {
    default JavaScriptValue[] asArray() {
        return JavaScriptValueAdapter.asArray(this);
    }

    default boolean asBoolean() {
        return JavaScriptValueAdapter.asBoolean(this);
    }

    default Date asDate() {
        return JavaScriptValueAdapter.asDate(this);
    }

    default JavaScriptFunction asFunction() {
        return JavaScriptValueAdapter.asFunction(this);
    }

    /**
     * The value as the script engine holds it.
     */
    Object asJavaScriptValue();

    default Number asNumber() {
        return JavaScriptValueAdapter.asNumber(this);
    }

    default String asString() {
        return JavaScriptValueAdapter.asString(this);
    }

    default boolean canRetrieveProperties() {
        return JavaScriptValueAdapter.canRetrieveProperties(this);
    }

    default Map<String, JavaScriptValue> getAllProperties() {
        return JavaScriptValueAdapter.getAllProperties(this);
    }

    default JavaScriptValue getProperty(String name) {
        return JavaScriptValueAdapter.getProperty(this, name);
    }

    default boolean hasProperty(String name) {
        return JavaScriptValueAdapter.hasProperty(this, name);
    }

    default boolean isArray() {
        return JavaScriptValueAdapter.isArray(this);
    }

    default boolean isBoolean() {
        return JavaScriptValueAdapter.isBoolean(this);
    }

    default boolean isDate() {
        return JavaScriptValueAdapter.isDate(this);
    }

    default boolean isFunction() {
        return JavaScriptValueAdapter.isFunction(this);
    }

    default boolean isNumber() {
        return JavaScriptValueAdapter.isNumber(this);
    }

    default boolean isString() {
        return JavaScriptValueAdapter.isString(this);
    }

    default boolean isUndefined() {
        return JavaScriptValueAdapter.isUndefined(this);
    }
}
