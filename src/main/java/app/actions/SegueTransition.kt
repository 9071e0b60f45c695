/*
 * Runs a segue as an action. The fixed execute passes the target id and connections given at
 * construction on to createSegue, so subclasses decide only how the interface is presented.
 */
package app.actions

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * Executor of a segue: shows the storyboard interface targetId, handing it the connections.
 */
abstract class SegueTransition(
        properties: BoundAction,
        private val targetId: Int,
        private val connections: SegueConnections
) : ActionExecutorBase(properties) {

    final override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
        createSegue(parent, removeCurrentPage, listener, targetId, connections)
    }

    /**
     * execute drops the SegueInstance this returns, so the Action that ran it holds no handle to
     * it.
     */
    abstract fun createSegue(
            p: Parent,
            removeCurrentPage: Boolean,
            listener: ActionListener?,
            targetId: Int,
            connections: SegueConnections
    ): SegueInstance
}
