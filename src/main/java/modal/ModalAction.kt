/*
 * Wraps a JSON action definition so that binding it to a view context yields modal action
 * properties for modal segues.
 */
package modal

import app.actions.ActionDefinition
import app.actions.BoundAction
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

class ModalAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return ModalActionProperties(actionDefinition, viewContextContainer)
    }
}
