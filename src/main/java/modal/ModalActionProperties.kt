/*
 * Binds a modal action to a view context, and every transition it builds for a target id and its
 * connections is a ModalSegue holding these properties.
 */
package modal

import cynelia.com.occasio.actions.segue.SegueAction
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.view_context.ViewContextContainer
import app.actions.SegueTransition
import org.json.JSONObject

class ModalActionProperties internal constructor(actionDefinition: JSONObject,
                                                 viewContextContainer: ViewContextContainer) : SegueAction(actionDefinition, viewContextContainer) {

    /**
     * Each call constructs a new segue, so every target gets its own transition.
     */
    override fun buildTransition(targetId: Int, connections: SegueConnections): SegueTransition {
        return ModalSegue(this, targetId, connections)
    }
}
