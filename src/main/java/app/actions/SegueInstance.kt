package app.actions

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * One presentation made by a segue. When the presented interface completes, execute hands its
 * connections on to the action's listener.
 */
abstract class SegueInstance(protected val properties: BoundAction, private val listener: ActionListener?) {

    open fun execute(p: Parent, connections: SegueConnections?) {
        listener?.execute(p, connections)
    }

    abstract val isOpen: Boolean

    abstract fun dismiss()
}
