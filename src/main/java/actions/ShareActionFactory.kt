package actions

import cynelia.com.occasio.view_context.ViewContextContainer
import core.Action
import core.ActionFactory
import org.json.JSONObject

class ShareActionFactory(actionDefinition: JSONObject) : ActionFactory(actionDefinition) {

  /**
   * Each call builds a new ShareAction from the same definition.
   */
  override fun createAction(viewContextContainer: ViewContextContainer): Action {
    return ShareAction(actionDefinition, viewContextContainer)
  }
}
