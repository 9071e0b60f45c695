package app.actions

import cynelia.com.occasio.actions.ActionListener

/**
 * An action ready to run for one parent.
 */
abstract class Action(protected val properties: BoundAction, protected val listener: ActionListener?) {

    open fun isEnabled(): Boolean = properties.canPerform()

    abstract fun execute()
}
