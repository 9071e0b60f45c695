package modal

import definitions.BaseAction
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject
import runtime.Action3

class ModalAction(actionDefinition: JSONObject) : BaseAction(actionDefinition) {

    /**
     * Each call builds fresh properties bound to the given view context container.
     */
    override fun createAction(viewContextContainer: ViewContextContainer): Action3 {
        return ModalActionProperties(actionDefinition, viewContextContainer)
    }
}
