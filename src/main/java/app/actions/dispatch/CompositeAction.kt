/*
 * Groups several actions into one Action whose execute runs every member in list order.
 */
package app.actions.dispatch

import app.actions.Action
import app.actions.BoundAction
import cynelia.com.occasio.actions.ActionListener

class CompositeAction(properties: BoundAction, listener: ActionListener?, private val actionsPerformed: List<Action>) : Action(properties, listener) {
    override fun isEnabled(): Boolean {
        // An empty list counts as disabled; otherwise one enabled member is enough to enable the
        // whole group.
        return actionsPerformed.isNotEmpty() && actionsPerformed.any { it.isEnabled() }
    }

    override fun execute() {
        actionsPerformed.forEach {
            it.execute()
        }
    }
}
