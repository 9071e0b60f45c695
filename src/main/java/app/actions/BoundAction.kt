package app.actions

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * An action definition bound to the view context it runs in.
 */
abstract class BoundAction(
        actionDefinition: JSONObject,
        viewContextContainer: ViewContextContainer
) {
    /**
     * Null when this action has nothing to run.
     */
    abstract fun createExecutor(): ActionExecutor?

    /**
     * Actions are enabled unless a subclass makes it depend on its properties, read with the
     * given updatables so that the caller hears of changes.
     */
    open fun isEnabled(updatables: IUpdatables): Boolean = true

    fun canPerform(): Boolean = isEnabled(ConstantUpdatables.CONSTANT)

    /**
     * The run-time action for the given parent. removeCurrentPage is set for the storyboard's
     * initial action, whose segue replaces the page instead of stacking on it.
     */
    fun buildAction(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?): Action? {
        return createExecutor()?.create(parent, removeCurrentPage, listener)
    }

    /**
     * Runs the action at once and returns what ran, or null when there was nothing to run.
     */
    @JvmOverloads
    fun perform(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener? = null): Action? {
        val action = buildAction(parent, removeCurrentPage, listener) ?: return null
        action.execute()
        return action
    }
}
