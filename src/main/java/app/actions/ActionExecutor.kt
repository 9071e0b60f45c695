package app.actions

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * Turns a bound action into the run-time action for one parent.
 */
abstract class ActionExecutor(protected val boundAction: BoundAction) {
    abstract fun create(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?): Action
}

/**
 * An executor whose run-time action simply calls execute.
 */
abstract class ActionExecutorBase(properties: BoundAction) : ActionExecutor(properties) {

    abstract fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?)

    final override fun create(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?): Action {
        return object : Action(boundAction, listener) {
            override fun execute() {
                this@ActionExecutorBase.execute(parent, removeCurrentPage, listener)
            }
        }
    }
}
