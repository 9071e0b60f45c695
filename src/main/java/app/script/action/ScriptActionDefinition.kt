/*
 * Turns a script action's JSON definition into a ScriptAction, passing the same JSON and the given
 * view context container to it.
 */
package app.script.action

import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

import app.actions.ActionDefinition
import app.actions.BoundAction

public class ScriptActionDefinition(actionDefinition : JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer) : BoundAction {
        return ScriptAction(actionDefinition, viewContextContainer)
    }
}
