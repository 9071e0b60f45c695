package cynelia.com.occasio.actions

import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * Told when an action has completed, with the connections its target handed back, if any.
 */
fun interface ActionListener {
    fun execute(p: Parent, connections: SegueConnections?)
}
