/*
 * Builds the executor for a dispatch_event action. When the executor creates an action, it reads
 * the template properties of the constant view context and collects the actions enabled for the
 * configured template event. It builds each of them against a parent object made from those
 * properties and wraps them in one CompositeAction.
 */
package app.actions.dispatch

import app.actions.Action
import app.actions.ActionExecutor
import app.actions.BoundAction
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.EventType
import cynelia.com.occasio.ui.presentation.interface_objects.Object
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables.CONSTANT
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

class DispatchEventAction(actionDefinition: JSONObject, val viewContextContainer: ViewContextContainer) : BoundAction(actionDefinition, viewContextContainer) {
    /**
     * Read with getInt when the action is constructed, so a definition without a numeric
     * template_event fails right away.
     */
    val templateEvent: Int = actionDefinition.getInt("template_event")

    override fun createExecutor(): ActionExecutor {
        return object : ActionExecutor(this) {
            override fun create(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?): Action {
                val actions = ArrayList<Action>()
                // A missing template context throws here instead of producing an empty, disabled
                // action.
                val templateProperties= viewContextContainer.getViewContext(CONSTANT).templateContext?.templateProperties
                        ?: throw IllegalStateException("Action dispatch_event performed but no template properties found.")
                // When findEnabledActions returns null, the list stays empty and the returned
                // CompositeAction reports itself disabled.
                templateProperties.findEnabledActions(parent.storyboardInterface, EventType.TemplateEventType(templateEvent))?.let { actionsToDispatch ->
                    val dispatchParent = Object.create(parent, templateProperties)
                    val enabledActions = actionsToDispatch.mapNotNull {
                        it.buildAction(dispatchParent!!, removeCurrentPage, listener)
                    }
                    actions.addAll(enabledActions)
                }
                return CompositeAction(this@DispatchEventAction, listener, actions)
            }
        }
    }
}
