/*
 * Creates a new ShareAction from the stored JSON definition each time an action is bound to a view
 * context container.
 */
package actions

import cynelia.com.occasio.view_context.ViewContextContainer
import app.actions.ActionDefinition
import app.actions.BoundAction
import org.json.JSONObject

class ShareActionFactory(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

  override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
    return ShareAction(actionDefinition, viewContextContainer)
  }
}
