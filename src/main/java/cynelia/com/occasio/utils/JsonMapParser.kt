package cynelia.com.occasio.utils

import org.json.JSONObject

object JsonMapParser {

    /**
     * Every key of the object with its value as a string, in the object's key order.
     */
    @JvmStatic
    fun toStringMap(json: JSONObject): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (key in json.keys()) {
            map[key] = json.getString(key)
        }
        return map
    }
}
