/*
 * Stores typed configuration values by name, built from a JSON object. For each key, from keeps
 * JSON null as null, decodes a nested object through its type definition and value, and wraps any
 * other value as a primitive. get returns null both for missing keys and for keys whose value is
 * null.
 */
package cynelia.com.occasio.scream.localization

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.TypeDefinition
import org.json.JSONException
import org.json.JSONObject

class Configuration(private val configurations: Map<String, Type.Any?>) {
    operator fun get(key: String): Type.Any? {
        return configurations[key]
    }

    companion object {
        @Throws(JSONException::class)
        fun from(json: JSONObject): Configuration {
            // Keeps entries in the order the JSON key iterator yields them.
            val map: MutableMap<String, Type.Any?> = LinkedHashMap()
            for (key in json.keys()) {
                if (!json.isNull(key)) {
                    val `object` = json[key]
                    // A nested object needs both "type" and "value" entries, or JSONException
                    // propagates.
                    if (`object` is JSONObject) {
                        val typeDefinition = TypeDefinition.decode(
                            `object`.getJSONObject("type")
                        )
                        map[key] = typeDefinition.fromJson(`object`["value"])
                    } else {
                        map[key] = PrimitiveWrapper.fromObject(`object`).toData()
                    }
                } else {
                    map[key] = null
                }
            }
            return Configuration(map)
        }
    }
}
