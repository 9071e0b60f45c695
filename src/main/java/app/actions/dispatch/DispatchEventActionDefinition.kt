/*
 * Action definition that turns its JSON into a new DispatchEventAction, bound to the given view
 * context container, on every createAction call.
 */
package app.actions.dispatch

import app.actions.ActionDefinition
import app.actions.BoundAction
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

class DispatchEventActionDefinition(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return DispatchEventAction(actionDefinition, viewContextContainer)
    }

}
