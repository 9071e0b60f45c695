/*
 * Holds a list of parsed action definitions and a map of named, typed connections, and runs those
 * actions as one unit. Factory builds an instance from a JSON object. The "actions" array is
 * required and "connections" is optional. run binds each definition to the caller's view-context
 * container and performs only those that report they can. It returns the non-null results in
 * definition order.
 */
package cynelia.com.occasio.storyboard

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.io.types.TypeDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject
import app.actions.Action
import app.actions.ActionDefinition

data class NamedAction(
    private val actions: List<ActionDefinition>,
    val connections: Map<String, TypeDefinition>,
) {

    fun run(parent: Parent, viewContextContainer: ViewContextContainer, listener: ActionListener?): List<Action> {
        val evalModes = ArrayList<Action>()

        // Actions run one after another, so an exception thrown here stops the loop and leaves
        // earlier actions already performed.
        actions.forEach { action ->
            try {
                // Binding happens on every call, so each run sees the container's current state
                // and not a copy taken when the JSON was parsed.
                val localParent = action.bind(viewContextContainer)
                if (localParent.canPerform()) {
                    // The second argument is false here, while Storyboard.startInitialAction
                    // passes true. A null result is skipped, so the returned list can be shorter
                    // than actions.
                    localParent.perform(parent, false, listener)?.let {
                        evalModes.add(it)
                    }
                }
            } catch (e: JSONException) {
                // The JSONException is wrapped in an unchecked RuntimeException, so callers of run
                // do not deal with it as a JSON failure.
                throw RuntimeException(e)
            }
        }
        return evalModes
    }

    object Factory {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): NamedAction {
            // getJSONArray throws JSONException when "actions" is missing, so a named action
            // without that array fails to parse.
            val actionsJson = json.getJSONArray("actions")
            val actions = ArrayList<ActionDefinition>()
            for (i in 0 until actionsJson.length()) {
                actions.add(ActionParser.parseAction(actionsJson.getJSONObject(i)))
            }
            val connections = mutableMapOf<String, TypeDefinition>()
            // optJSONArray returns null when the key is absent, which leaves connections as an
            // empty map.
            val connectionsJson = json.optJSONArray("connections")
            connectionsJson?.let {
                for (i in 0 until it.length()) {
                    val connection = it.getJSONObject(i)
                    // Entries are keyed by "name", so a duplicate name replaces the earlier entry
                    // and the last one wins.
                    connections[connection.getString("name")] = TypeDefinition.decode(
                        connection.getJSONObject(
                            "type"
                        )
                    )
                }
            }

            return NamedAction(actions, connections)
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory
    }
}
