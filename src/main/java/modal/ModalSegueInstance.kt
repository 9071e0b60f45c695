/*
 * Handle for one presented modal. On creation it registers itself as a listener for its modal id.
 * It reports open while the registry shows that id as undismissed, and dismiss closes that modal
 * and every modal with a higher id.
 */
package modal

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import app.actions.SegueInstance

class ModalSegueInstance internal constructor(properties: ModalActionProperties,
                                              listener: ActionListener?,
                                              private val modalId: Int) : SegueInstance(properties, listener), ActionListener {
    override fun execute(p: Parent, connections: SegueConnections?) {
        super.execute(p, connections)
    }

    override val isOpen: Boolean
        get() = ModalFragmentRegistry.isShowing(modalId)

    init {
        ModalFragmentRegistry.addListener(this, modalId)
    }

    override fun dismiss() {
        ModalFragmentRegistry.dismissFrom(modalId)
    }
}
