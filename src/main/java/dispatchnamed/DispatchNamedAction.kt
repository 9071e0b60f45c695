/*
 * Binds a "dispatch_named" action definition to a view context and runs it by name. createAction
 * pairs the JSON with a container in a bound object that reads "name" at once. That object's
 * executor forwards the parent, container, name and listener to the storyboard's
 * performNamedAction.
 */
package dispatchnamed

import app.actions.ActionDefinition
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * "dispatch_named": runs the storyboard's named action "name" in this action's view context.
 */
class DispatchNamedAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    /**
     * Each call binds afresh, so "name" is read once per binding, not once per execution.
     */
    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return DispatchNamedActionProperties(actionDefinition, viewContextContainer)
    }

    /**
     * The container is also kept as this class's own field, because the executor passes it to
     * performNamedAction.
     */
    private class DispatchNamedActionProperties(
            actionDefinition: JSONObject,
            private val viewContextContainer: ViewContextContainer
    ) : BoundAction(actionDefinition, viewContextContainer) {

        /**
         * A missing "name" throws JSONException when the action is bound.
         */
        private val name = actionDefinition.getString("name")

        override fun createExecutor(): ActionExecutor {
            return object : ActionExecutorBase(this) {
                override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
                    BaseOccasioApplication.storyboard.performNamedAction(parent, viewContextContainer, name, listener)
                }
            }
        }
    }
}
