/*
 * Reads typed values out of script objects and string-keyed maps of script values without repeated
 * null and undefined checks. Each typed getter delegates to the generic getProperty with a
 * conversion to apply to the found value, and the getters without a default fall back to null. Two
 * helpers also convert or build whole maps.
 */
package cynelia.com.occasio.javascript

import java.util.Date

object JavaScriptUtils {

    @JvmStatic
    fun getAllProperties(input: JavaScriptValue?, propertyName: String): Map<String, JavaScriptValue>? {
        return getProperty(input, propertyName, null) { it.allProperties }
    }

    @JvmStatic
    fun getArray(input: JavaScriptValue?, propertyName: String): Array<JavaScriptValue>? {
        return getProperty(input, propertyName, null) { it.asArray() }
    }

    @JvmStatic
    fun getBoolean(input: JavaScriptValue?, propertyName: String): Boolean? {
        return getProperty(input, propertyName, null) { it.asBoolean() }
    }

    @JvmStatic
    fun getDate(input: JavaScriptValue?, propertyName: String): Date? {
        return getProperty(input, propertyName, null) { it.asDate() }
    }

    @JvmStatic
    fun getFunction(input: JavaScriptValue?, propertyName: String): JavaScriptFunction? {
        return getProperty(input, propertyName, null) { it.asFunction() }
    }

    @JvmStatic
    fun getString(input: JavaScriptValue?, propertyName: String): String? {
        return getProperty(input, propertyName, null) { it.asString() }
    }

    @JvmStatic
    fun getNumber(input: JavaScriptValue?, propertyName: String): Number? {
        return getProperty(input, propertyName, null) { it.asNumber() }
    }



    @JvmStatic
    fun getJSValue(input: JavaScriptValue?, propertyName: String): JavaScriptValue? {
        return getProperty(input, propertyName, null) { it }
    }

    /**
     * A null input, a null result from getProperty, or a value whose isUndefined is true all yield
     * defaultValue without calling unwrap. For example, getNumber(null, "count") returns null, and
     * getString(input, "title", "Untitled") returns "Untitled" when title is undefined.
     */
    @JvmStatic
    fun <T> getProperty(input: JavaScriptValue?, name: String, defaultValue: T, unwrap: (JavaScriptValue) -> T): T? {
        val p = input?.getProperty(name)
        val value = if (null != p && !p.isUndefined) unwrap(p) else defaultValue
        return value
    }

    @JvmStatic
    fun getString(input: JavaScriptValue?, propertyName: String, defaultValue: String?): String? {
        return getProperty(input, propertyName, defaultValue) { it.asString() }
    }

    @JvmStatic
    fun getJSValue(map: Map<String, JavaScriptValue>?, key: String): JavaScriptValue? {
        return getProperty(map, key) { it }
    }

    @JvmStatic
    fun <T> getProperty(map: Map<String, JavaScriptValue>?, key: String, unwrap: (JavaScriptValue) -> T): T? {
        return getProperty(map, key, null) { unwrap(it) }
    }

    /**
     * Map counterpart of the object lookup: a null map, a missing key, a null entry or an
     * undefined entry leaves defaultValue in place, and only a defined entry passes through
     * unwrap.
     */
    @JvmStatic
    fun <T> getProperty(map: Map<String, JavaScriptValue>?, key: String, defaultValue: T, unwrap: (JavaScriptValue) -> T): T {
        var value = defaultValue
        if (null != map && map.containsKey(key)) {
            val item = map[key]
            if (item != null && !item.isUndefined) {
                value = unwrap(item)
            }
        }
        return value
    }

    /**
     * Keeps every key and replaces each value with its asJavaScriptValue result; an empty map
     * gives an empty map.
     */
    @JvmStatic
    fun mapToJavaValues(inputMap: Map<String, JavaScriptValue>): Map<String, Any?> {
        return inputMap.mapValues {
            (_, value) -> value.asJavaScriptValue()
        }
    }

    /**
     * Pairs each key with its own new null script value; repeated keys collapse into one entry,
     * and an empty list gives an empty map.
     */
    @JvmStatic
    fun generateMapOfNulls(keys: List<String>): Map<String, JavaScriptValue> {
        return keys.associate { key ->
            key to JavaScriptValueFactory.create()
        }
    }

}
