package json

import org.json.JSONObject

/**
 * The string at name, or null when the name is absent or holds JSON null.
 */
fun JSONObject.getStringOrNull(name: String): String? =
    if (has(name) && !isNull(name)) getString(name) else null
