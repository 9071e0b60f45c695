/*
 * Presents the target of a modal action and wraps the resulting modal id in a ModalSegueInstance.
 * present first allocates an id from ModalFragmentRegistry. It then either replaces the base
 * container with a PushFragment or adds a ModalFragment over the activity content, and returns the
 * id in both cases. The instance later uses that id to register its listener and to dismiss.
 */
package modal

import cynelia.com.occasio.AnimationIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import app.actions.SegueInstance
import app.actions.SegueTransition

class ModalSegue internal constructor(private val properties: ModalActionProperties,
                                      targetId: Int,
                                      connections: SegueConnections) : SegueTransition(properties, targetId, connections) {

    override fun createSegue(
        p: Parent,
        removeCurrentPage: Boolean,
        listener: ActionListener?,
        targetId: Int,
        connections: SegueConnections
    ): SegueInstance {
        return ModalSegueInstance(properties, listener,
                present(p, removeCurrentPage, targetId, connections))
    }

    companion object {

        private fun present(p: Parent, removeCurrentPage: Boolean,
                            targetId: Int,
                            connections: SegueConnections?): Int {
            // The id is allocated even when the current page is replaced, so the counter advances
            // in both branches.
            val modalId = ModalFragmentRegistry.allocateId()
            val activity = p.mainActivity
            if (removeCurrentPage) {
                // For modal id 4 the tag is "PUSH_FRAGMENT_TAG4".
                val tag = "PUSH_FRAGMENT_TAG$modalId"
                val pushFragment = PushFragment.newInstance(tag, targetId, connections)
                activity.supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.base_container, pushFragment, tag)
                    .commit()
            } else {
                val fragment = ModalFragment.newInstance(modalId, targetId, connections)
                // Runs transactions that are already queued before this one is built, so earlier
                // fragment changes are applied first.
                activity.supportFragmentManager.executePendingTransactions()
                activity.supportFragmentManager.beginTransaction().apply {
                    // Custom animations apply only to operations queued after this call, so it
                    // must come before add().
                    setCustomAnimations(
                        AnimationIds.slide_from_bottom_to_top, AnimationIds.slide_from_top_to_bottom)
                    add(android.R.id.content, fragment).commit()
                }
            }
            return modalId
        }
    }
}
