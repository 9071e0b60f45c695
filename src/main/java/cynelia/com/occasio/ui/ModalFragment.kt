/*
 * A dialog fragment that hosts one push-navigation stack per modal, identified by an integer id
 * taken from its arguments. newInstance packs that id, the target interface id and the segue
 * connections into the arguments. onCreateView registers the fragment with ModalFragmentRegistry
 * and listens for results keyed by its id, and onViewCreated adds the PushFragment under
 * "PUSH_FRAGMENT_TAG<id>" on first creation only. Back presses go through tryConsumeBack, which
 * gives the push stack the first chance to handle them.
 */
package cynelia.com.occasio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import cynelia.com.occasio.R
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.utils.LazyLoader
import modal.ModalFragmentRegistry
import session.LogScope
import session.SessionLogFactory
import session.SessionLogger

class ModalFragment : DialogFragment(), Parent {

    private var logSession: SessionLogger? = null

    /**
     * Read once from the arguments and then cached. Example: newInstance(3, …) gives 3. Without an
     * arguments bundle the value is -1.
     */
    val modalFragmentId: Int
        get() {
            return modalFragmentIdLoader.get()
        }

    private val modalFragmentIdLoader: LazyLoader<Int> = object : LazyLoader<Int>() {
        override fun getInstanceOf(): Int? {
            return arguments?.getInt("MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID") ?: -1
        }
    }

    /**
     * requireActivity throws while the fragment is detached, and the cast throws if the host is a
     * different activity.
     */
    override fun getMainActivity(): MainActivity = requireActivity() as MainActivity

    override fun getInterfaceFragment(): InterfaceFragment? = null

    override fun getModalFragment(): ModalFragment = this

    /**
     * Null before onViewCreated adds the child.
     */
    override fun getPushFragment(): PushFragment? =
        childFragmentManager
            .findFragmentByTag("PUSH_FRAGMENT_TAG" + modalFragmentId) as PushFragment?

    override fun getStoryboardInterface(): StoryboardInterface? = null

    var isDismissed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: interface id 7 gives the logger name "ModalFragment-7". Without arguments the
        // name becomes "ModalFragment-null".
        logSession = SessionLogFactory.createLogger(
            LogScope.FRAGMENT,
            "ModalFragment-" + arguments?.getInt("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration runs on every view creation, using the lazily read id.
        ModalFragmentRegistry.registerFragment(this, modalFragmentId)

        // The key includes this modal's id, so each modal hears only results addressed to it.
        setFragmentResultListener(
            "modalFragmentResult-" + modalFragmentId
        ) { key: String, bundle: Bundle ->
            ModalFragmentRegistry.notifyListeners(
                this,
                bundle.getInt("modalFragmentId"), null
            )
        }

        return inflater.inflate(R.layout.fragment_modal, container, false)
    }

    override fun onResume() {
        super.onResume()
        logSession?.markResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the fragment is recreated, the child fragment manager restores the existing push
        // fragment on its own, so adding a new one would duplicate it.
        if (savedInstanceState == null) {
            // don't add more if re-creating.
            val interfaceId =
                arguments?.getInt("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID") ?: -1
            val connections =
                arguments?.getParcelable<SegueConnections>("MODAL_ACTIVITY_EXTRA_CONNECTIONS")
            val pushFragment = PushFragment.newInstance(
                "PUSH_FRAGMENT_TAG" + modalFragmentId,
                interfaceId,
                connections
            )
            childFragmentManager
                .beginTransaction()
                .replace(R.id.modal_container, pushFragment, "PUSH_FRAGMENT_TAG" + modalFragmentId)
                .commit()
        }
    }

    // Always consumes the back press; dismisses the top modal once unless the push stack handled it.
    fun tryConsumeBack(): Boolean {
        // The flag allows at most one dismissal per instance; later unhandled presses are still
        // consumed but do nothing.
        if (getPushFragment()?.handleBackPressed() != true && !hasPushHandledBack) {
            ModalFragmentRegistry.dismissTop()
            hasPushHandledBack = true
        }

        return true
    }

    fun canDismiss(): Boolean {
        return true
    }

    private var hasPushHandledBack = false

    companion object {
        /**
         * Example: newInstance(2, 15, null) stores modal id 2, interface id 15 and null
         * connections, so the push fragment is tagged "PUSH_FRAGMENT_TAG2".
         */
        fun newInstance(
            modalFragmentId: Int,
            interfaceId: Int,
            connections: SegueConnections?
        ): ModalFragment {
            val fragment = ModalFragment()
            val args = Bundle()
            args.putInt("MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID", modalFragmentId)
            args.putInt("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", interfaceId)
            args.putParcelable("MODAL_ACTIVITY_EXTRA_CONNECTIONS", connections)
            fragment.setArguments(args)
            return fragment
        }
    }
}
