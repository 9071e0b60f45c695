package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * One value passed between native code and scripts. The is* checks tell its kind; the as*
 * conversions give null (false for asBoolean) when the value is not of that kind.
 */
public interface JavaScriptValue {
    JavaScriptValue[] asArray();

    boolean asBoolean();

    Date asDate();

    JavaScriptFunction asFunction();

    /**
     * The value as the script engine holds it.
     */
    Object asJavaScriptValue();

    Number asNumber();

    String asString();

    boolean canRetrieveProperties();

    Map<String, JavaScriptValue> getAllProperties();

    JavaScriptValue getProperty(String name);

    boolean hasProperty(String name);

    boolean isArray();

    boolean isBoolean();

    boolean isDate();

    boolean isFunction();

    boolean isNumber();

    boolean isString();

    boolean isUndefined();
}
