/*
 * Keeps the open modal fragments and their action listeners in SparseArrays keyed by modal id, and
 * hands out ids like a stack counter. allocateId issues the next id, and registerFragment and
 * addListener attach a fragment and listeners to that id. The dismiss methods close fragments from
 * the highest key down and decrement the counter once per close. reset clears everything and
 * restarts ids at zero.
 */
package modal

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.setFragmentResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

object ModalFragmentRegistry {
    const val RESULT_KEY = "modalFragmentResult"
    const val BUNDLE_KEY = "modalFragmentId"

    private var nextId = 0

    private val listeners = SparseArray<MutableSet<ActionListener>>()
    private val fragments = SparseArray<ModalFragment>()

    private fun dismissFragment(modal: Int) {
        val fragment = fragments[modal]

        fragment?.let {
            // The result is sent under the key of the preceding modal id
            val key = RESULT_KEY + '-' + (fragment.modalFragmentId - 1)
            val result = Bundle()
            result.putInt(BUNDLE_KEY, fragment.modalFragmentId)
            it.setFragmentResult(key, result)

            it.dismiss()
            it.isDismissed = true

            fragments.remove(modal)
            // Frees the id, so closing the newest modal 2 makes the next allocateId return 2.
            nextId--
        }
    }

    fun notifyListeners(p: Parent, modal: Int, connections: SegueConnections?) {
        // Does nothing for ids with no listeners. Listeners are removed when their id is handed out
        // again and by reset.
        listeners[modal, null]?.forEach {
            it.execute(p, connections)
        }
    }

    fun addListener(listener: ActionListener, modal: Int) {
        var set = listeners[modal]
        if (set == null) {
            set = mutableSetOf()
            listeners.put(modal, set)
        }

        set.add(listener)
    }

    fun registerFragment(fragment: ModalFragment, modal: Int) {
        fragments.put(modal, fragment)
    }

    fun reset() {
        nextId = 0

        fragments.clear()
        listeners.clear()
    }

    fun allocateId(): Int {
        // A reused id starts without the listeners of the modal that had it before.
        listeners.remove(nextId)
        return nextId++
    }

    fun isShowing(modal: Int): Boolean {
        val modalFragment = fragments[modal]

        // Returns false for an id with no registered fragment and for one whose fragment is marked
        // dismissed.
        return modalFragment?.let {
            !it.isDismissed
        } ?: false
    }

    fun hasActiveFragment(): Boolean {
        // Asks fragments from the highest id down and stops at the first whose tryConsumeBack
        // returns true.
        for (i in fragments.size() - 1 downTo 0) {
            val fragment: ModalFragment = fragments[fragments.keyAt(i)]
            if (fragment.tryConsumeBack()) {
                return true
            }
        }
        return false
    }

    fun dismissTop() {
        if (fragments.size() > 0) {
            dismissFragment(fragments.keyAt(fragments.size() - 1))
        }
    }

    fun dismissFrom(modal: Int) {
        // Walks down from the highest key so removals don't shift indexes still to be visited;
        // with modals 0, 1 and 2 open, dismissFrom(1) closes 2 and then 1.
        for (i in fragments.size() - 1 downTo 0) {
            val key = fragments.keyAt(i)

            if (key >= modal) {
                dismissFragment(key)
            }
        }
    }
}
