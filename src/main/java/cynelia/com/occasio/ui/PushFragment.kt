package cynelia.com.occasio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import fragments.BaseFragment

/**
 * A stack of storyboard interfaces. It starts with the interface named in its arguments; push
 * adds one on top and back pops it again.
 */
class PushFragment : Fragment() {

    companion object {
        private const val ARGUMENT_STORYBOARD_INTERFACE_ID = "PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID"
        private const val ARGUMENT_CONNECTIONS = "PUSH_FRAGMENT_ARGUMENT_CONNECTIONS"
        private const val STATE_CONTAINER_ID = "PUSH_FRAGMENT_STATE_CONTAINER_ID"

        /**
         * The caller adds the fragment under tag; the interfaces of the stack name it by that tag.
         */
        fun newInstance(tag: String, storyboardInterfaceId: Int, connections: SegueConnections?): PushFragment {
            val fragment = PushFragment()
            val arguments = Bundle()
            arguments.putInt(ARGUMENT_STORYBOARD_INTERFACE_ID, storyboardInterfaceId)
            arguments.putParcelable(ARGUMENT_CONNECTIONS, connections)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var containerId = View.generateViewId()

    private var interfaceCount = 0

    val modalFragment: ModalFragment?
        get() = parentFragment as? ModalFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, containerId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frameLayout = FrameLayout(inflater.context)
        frameLayout.id = containerId
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first interface is added once; a view made again finds it still in place.
        if (currentFragment() == null) {
            val arguments = requireArguments()
            val connections = arguments.getParcelable(ARGUMENT_CONNECTIONS) ?: SegueConnections()
            val childTag = nextChildTag()
            childFragmentManager.beginTransaction()
                    .add(containerId, createFragment(arguments.getInt(ARGUMENT_STORYBOARD_INTERFACE_ID), childTag, connections), childTag)
                    .commitNow()
        }
    }

    private fun nextChildTag(): String = "${tag}_INTERFACE_${interfaceCount++}"

    private fun createFragment(storyboardInterfaceId: Int, childTag: String, connections: SegueConnections): BaseFragment {
        val storyboardInterface = BaseOccasioApplication.storyboard.getStoryboardInterface(storyboardInterfaceId)
                ?: throw IllegalStateException("Storyboard interface with id: $storyboardInterfaceId does not exist.")
        return storyboardInterface.createFragment(childTag, tag!!, connections)
    }

    /**
     * Shows the storyboard interface on top of this stack and returns the tag it is shown under.
     * With removeCurrentPage it takes the place of the current interface instead, and back does
     * not return to that one.
     */
    fun push(storyboardInterfaceId: Int, connections: SegueConnections, removeCurrentPage: Boolean): String {
        val childTag = nextChildTag()
        val transaction = childFragmentManager.beginTransaction()
                .replace(containerId, createFragment(storyboardInterfaceId, childTag, connections), childTag)
        if (!removeCurrentPage) {
            transaction.addToBackStack(childTag)
        }
        transaction.commit()
        return childTag
    }

    /**
     * Pops the interface shown under tag and everything above it.
     */
    fun popTo(tag: String) {
        childFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun isShowing(tag: String): Boolean = childFragmentManager.findFragmentByTag(tag) != null

    fun hasPushedInterfaces(): Boolean = childFragmentManager.backStackEntryCount > 0

    /**
     * True when back leads somewhere: to an earlier interface, or out of the modal holding this
     * stack.
     */
    fun canGoBack(): Boolean = hasPushedInterfaces() || modalFragment != null

    fun currentFragment(): BaseFragment? = childFragmentManager.findFragmentById(containerId) as BaseFragment?

    fun getInterfaceFragment(): InterfaceFragment? = currentFragment()?.interfaceFragment

    /**
     * The current interface may take the press first. Otherwise the top interface is popped and
     * the one below is told; false when there is nothing to pop.
     */
    fun handleBackPressed(): Boolean {
        if (currentFragment()?.onBackPressed() == true) {
            return true
        }
        if (hasPushedInterfaces()) {
            childFragmentManager.popBackStackImmediate()
            currentFragment()?.onPopStack()
            return true
        }
        return false
    }
}
