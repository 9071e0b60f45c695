package jsonutils

import org.json.JSONObject

object JsonHelper {
    /** The string under [key], or null when the key is absent or holds JSON null. */
    @JvmStatic
    fun optStringOrNull(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key)
}
