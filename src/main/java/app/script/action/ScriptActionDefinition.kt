package app.script.action

import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

import action.Action
import action.ActionDefinition

public class ScriptActionDefinition(actionDefinition : JSONObject) : ActionDefinition(actionDefinition) {

    /**
     * Each call builds a new ScriptAction bound to the given view context.
     */
    override fun action(viewContext: ViewContextContainer) : Action {
        return ScriptAction(this.json(), viewContext)
    }
}
