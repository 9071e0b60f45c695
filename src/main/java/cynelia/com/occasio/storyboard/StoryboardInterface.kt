/*
 * Describes one storyboard screen: its id, the event actions of each object on it, its named
 * interface actions and its relations. It also decides which fragment type shows that screen. The
 * sealed class has two variants. FragmentStoryboardInterface is chosen when the JSON has an
 * "interface" id. TabGroupStoryboardInterface is chosen when the JSON has "class" equal to
 * "tab_group". Factory parses the optional sections first and picks the variant last, wrapping
 * every failure in a StoryboardInterfaceException.
 */
package cynelia.com.occasio.storyboard

import android.util.SparseArray
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import app.actions.ActionDefinition
import cynelia.com.occasio.actions.EventType
import fragments.BaseFragment
import relation.Relation
import tabs.TabGroupFragment
import org.json.JSONException
import org.json.JSONObject

sealed class StoryboardInterface(
    val interfaceId: Int,
    // object id -> event actions of that object
    private val actions: SparseArray<Map<EventType, List<ActionDefinition>>>,
    val interfaceActions: Map<String, List<ActionDefinition>>,
    val relations: List<Relation>,
) {
    /**
     * Returns null when the object id has no entry, meaning no event actions were declared for
     * that object.
     */
    fun getActionsForObject(objectId: Int): Map<EventType, List<ActionDefinition>>? {
        return actions[objectId]
    }

    /**
     * Each variant forwards tag, pushFragmentTag and connections unchanged to its fragment's
     * newInstance.
     */
    abstract fun createFragment(tag: String, pushFragmentTag: String, connections: SegueConnections): BaseFragment

    class StoryboardInterfaceException(e: Throwable) : Exception(e)

    class FragmentStoryboardInterface(
        interfaceId: Int,
        actions: SparseArray<Map<EventType, List<ActionDefinition>>>,
        interfaceActions: Map<String, List<ActionDefinition>>,
        relations: List<Relation>,
        val fragmentId: Int,
    ) :
        StoryboardInterface(interfaceId, actions, interfaceActions, relations) {
        override fun createFragment(tag: String, pushFragmentTag: String, connections: SegueConnections): BaseFragment {
            // Both ids are passed on: fragmentId comes from the JSON "interface" key and
            // interfaceId from "id".
            return InterfaceFragment.newInstance(tag, fragmentId, interfaceId, pushFragmentTag, connections)
        }
    }

    class TabGroupStoryboardInterface(
        interfaceId: Int,
        actions: SparseArray<Map<EventType, List<ActionDefinition>>>,
        interfaceActions: Map<String, List<ActionDefinition>>,
        relations: List<Relation>,
    ) :
        StoryboardInterface(interfaceId, actions, interfaceActions, relations) {
        override fun createFragment(tag: String, pushFragmentTag: String, connections: SegueConnections): BaseFragment {
            // The tab-group variant has no fragmentId, so only interfaceId identifies the screen.
            return TabGroupFragment.newInstance(tag, interfaceId, pushFragmentTag, connections)
        }
    }

    object Factory {
        @Throws(StoryboardInterfaceException::class)
        fun fromJson(storyboardInterfaceJson: JSONObject): StoryboardInterface {
            try {
                // "id" is required, and getInt throws when it is missing or not numeric.
                val interfaceId = storyboardInterfaceJson.getInt("id")

                val actions = SparseArray<Map<EventType, List<ActionDefinition>>>()
                // When "actions" is absent the SparseArray stays empty, so getActionsForObject
                // returns null for every object.
                storyboardInterfaceJson.optJSONArray("actions")?.also { actionsJson ->
                    for (i in 0 until actionsJson.length()) {
                        val actionJson = actionsJson.getJSONObject(i)
                        // Entries are keyed by "object", so a second entry for the same object id
                        // replaces the first instead of merging with it.
                        actions.put(
                            actionJson.getInt("object"),
                            ActionParser.parseEventActions(actionJson.getJSONArray("actions"))
                        )
                    }
                }

                // optJSONArray yields null when "interface_actions" is absent, and that null is
                // passed straight to the parser.
                val interfaceActions = ActionParser.parseNamedEventActions(
                    storyboardInterfaceJson.optJSONArray("interface_actions")
                )

                val relations = ArrayList<Relation>()
                storyboardInterfaceJson.optJSONArray("relations")?.also { relationsJson ->
                    for (i in 0 until relationsJson.length()) {
                        relations.add(Relation.fromJSON(relationsJson.getJSONObject(i)))
                    }
                }

                return when {
                    // "interface" is checked first, so a JSON object that has both "interface" and
                    // "class": "tab_group" becomes a FragmentStoryboardInterface.
                    storyboardInterfaceJson.has("interface") -> {
                        FragmentStoryboardInterface(
                            interfaceId, actions, interfaceActions, relations, storyboardInterfaceJson.getInt("interface")
                        )
                    }
                    // JSONObject.get throws JSONException when "class" is missing, so an entry
                    // with neither key fails here rather than in the else branch.
                    storyboardInterfaceJson["class"] == "tab_group" -> {
                        TabGroupStoryboardInterface(
                            interfaceId, actions, interfaceActions, relations
                        )
                    }
                    else -> {
                        // This branch runs only when "class" is present but is not "tab_group".
                        // Because the throw is inside the try, the catch below wraps it in a
                        // second StoryboardInterfaceException.
                        throw StoryboardInterfaceException(
                            JSONException("StoryboardInterface class: ${storyboardInterfaceJson["class"]} is not supported.")
                        )
                    }
                }
            } catch (e: Exception) {
                throw StoryboardInterfaceException(e)
            }
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory
    }
}
