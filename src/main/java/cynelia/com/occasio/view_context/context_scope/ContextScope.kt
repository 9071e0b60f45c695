/*
 * Looks up named context values through a chain of scopes, nearest first, and parses scope
 * definitions from JSON.
 */
package cynelia.com.occasio.view_context.context_scope

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.update_notifications.IUpdatables
import org.json.JSONException
import org.json.JSONObject

data class ContextScope(private val parentContextScope: ContextScope? = null,
                        private val context: Map<String, ContextProperty> = emptyMap()) {
    fun getValue(key: String, updatables: IUpdatables): Type.Any? {

        // Testing the key rather than the result lets a local property that yields null hide the
        // parent's value, and a key found nowhere gives null.
        val value = if (context.keys.contains(key)) {
            context[key]!!.getValue(updatables)
        } else {
            parentContextScope?.getValue(key, updatables)
        }

        return value
    }

    companion object {
        @Throws(JSONException::class)
        fun contextPropertyDefinitionsFrom(json: JSONObject) : Map<String, Node.Definition> {
            // No "context" array gives an empty map, and a repeated name keeps its last entry.
            return json.optJSONArray("context")?.run {
                (0 until length()).associate { i ->
                    val jsonObject = this.getJSONObject(i)
                    jsonObject.getString("name") to Node.Definition.from(jsonObject.getJSONObject("node"))
                }
            } ?: emptyMap()
        }
    }
}
