/*
 * Turns JSON lists of event entries into maps from an event key to the ordered action definitions
 * parsed from that entry's "actions" array. parseEventActions keys each entry by its "event" name
 * or, failing that, by its integer "template_event". parseNamedEventActions keeps only the entries
 * that have "event" and keys them by the bare string. Both hand each action object to parseAction,
 * which picks the definition class by the "action" string.
 */
package cynelia.com.occasio.actions

import app.actions.ActionDefinition
import app.actions.dispatch.DispatchEventActionDefinition
import dispatchnamed.DispatchNamedAction
import map.MapAction
import modal.ModalAction
import modalpop.ModalPopAction
import org.json.JSONArray
import org.json.JSONObject
import push.PushAction
import app.script.action.ScriptActionDefinition
import settings.OpenSettingsAction
import actions.ShareActionFactory
import url.UrlAction

object ActionParser {

    @JvmStatic
    fun parseEventActions(eventActions: JSONArray?): Map<EventType, List<ActionDefinition>> {
        val actions = mutableMapOf<EventType, List<ActionDefinition>>()
        // A null or empty array gives an empty map rather than an error.
        if (eventActions != null && eventActions.length() > 0) {
            repeat(eventActions.length()) { i ->
                val eventActionJson = eventActions.getJSONObject(i)
                // "event" wins when an entry has both keys; an entry with neither makes getInt
                // throw a JSONException.
                val eventType = if (eventActionJson.has("event")) {
                    EventType.NamedEventType(eventActionJson.getString("event"))
                } else {
                    EventType.TemplateEventType(eventActionJson.getInt("template_event"))
                }
                val actionsJson = eventActionJson
                        .getJSONArray("actions")
                // An empty "actions" array adds no key, so a lookup for that event gets null
                // rather than an empty list.
                if (actionsJson.length() > 0) {
                    val actionDefinitions = mutableListOf<ActionDefinition>()
                    repeat(actionsJson.length()) { j ->
                        val actionJson = actionsJson.getJSONObject(j)
                        // An unsupported action throws out of the whole parse, so one bad entry
                        // discards every entry already parsed.
                        val parsedAction = parseAction(actionJson)

                        actionDefinitions.add(parsedAction)
                    }
                    // A repeated event key replaces the earlier list instead of merging with it.
                    actions[eventType] = actionDefinitions
                }
            }
        }
        return actions
    }

    @JvmStatic
    fun parseNamedEventActions(eventActions: JSONArray?): Map<String, List<ActionDefinition>> {
        val actions = mutableMapOf<String, List<ActionDefinition>>()
        if (eventActions != null && eventActions.length() > 0) {
            repeat(eventActions.length()) { i ->
                val eventActionJson = eventActions.getJSONObject(i)
                // Entries keyed only by "template_event" are skipped silently here.
                if (eventActionJson.has("event")) {
                    val eventType = eventActionJson.getString("event")
                    val actionsJson = eventActionJson
                            .getJSONArray("actions")
                    if (actionsJson.length() > 0) {
                        val actionDefinitions = mutableListOf<ActionDefinition>()
                        repeat(actionsJson.length()) { j ->
                            val actionJson = actionsJson.getJSONObject(j)
                            val parsedAction = parseAction(actionJson)

                            actionDefinitions.add(parsedAction)
                        }
                        // As above, a repeated name keeps only the last entry's list.
                        actions[eventType] = actionDefinitions
                    }
                }
            }
        }
        return actions
    }

    @JvmStatic
    fun parseAction(json: JSONObject): ActionDefinition {
        // A missing "action" key throws a JSONException before any type is matched.
        val type = json.getString("action")

        // Matching is exact and case-sensitive, so "Modal" falls through to the error branch.
        return when (type) {
            "modal" -> {
                ModalAction(json)
            }
            "modal_pop" -> {
                ModalPopAction(json)
            }
            "map" -> {
                MapAction(json)
            }
            "url" -> {
                UrlAction(json)
            }
            "push" -> {
                PushAction(json)
            }
            "share" -> {
                ShareActionFactory(json)
            }
            "script" -> {
                ScriptActionDefinition(json)
            }
            "dispatch_event" -> {
                DispatchEventActionDefinition(json)
            }
            "dispatch_named" -> {
                DispatchNamedAction(json)
            }
            "open_settings" -> {
                OpenSettingsAction(json)
            }
            else -> {
                throw IllegalArgumentException("Provided action: $type is not supported")
            }
        }
    }
}
