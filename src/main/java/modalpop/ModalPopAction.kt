/*
 * Binds a "modal_pop" action definition to a view context. Running it dismisses the top entry of
 * ModalFragmentRegistry and then reports to the listener.
 */
package modalpop

import app.actions.ActionDefinition
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.ViewContextContainer
import modal.ModalFragmentRegistry
import org.json.JSONObject

/**
 * "modal_pop": closes the topmost modal, as the modal_pop script bridge does.
 */
class ModalPopAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return ModalPopActionProperties(actionDefinition, viewContextContainer)
    }

    private class ModalPopActionProperties(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :
            BoundAction(actionDefinition, viewContextContainer) {

        override fun createExecutor(): ActionExecutor {
            return object : ActionExecutorBase(this) {
                override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
                    // Neither parent nor removeCurrentPage is used; the dismissal goes through the
                    // registry.
                    ModalFragmentRegistry.dismissTop()
                    // The listener is called right after dismissTop returns, with null as its
                    // second argument.
                    listener?.execute(parent, null)
                }
            }
        }
    }
}
