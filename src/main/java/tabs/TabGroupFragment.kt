package tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.view_context.ViewContext
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import fragments.BaseFragment

/**
 * A storyboard interface of tabs: a tab bar, styled by the theme's tab bar colours and font, with
 * one tab per relation of the storyboard interface, each showing its target storyboard interface
 * in a push stack of its own and titled by that interface's title.
 */
class TabGroupFragment : BaseFragment() {

    companion object {
        fun newInstance(tag: String, storyboardInterfaceId: Int, pushFragmentTag: String, connections: SegueConnections): TabGroupFragment {
            val fragment = TabGroupFragment()
            fragment.arguments = createArguments(tag, storyboardInterfaceId, pushFragmentTag, connections)
            return fragment
        }

        private const val CONTAINER_ID_KEY = "TabGroupFragment.containerId"
    }

    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { containerId = it.getInt(CONTAINER_ID_KEY, containerId) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CONTAINER_ID_KEY, containerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val theme = BaseOccasioApplication.globalProperties
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val content = FrameLayout(context)
        content.id = containerId
        layout.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        val tabBar = BottomNavigationView(context)
        tabBar.setBackgroundColor(theme.tabBarColor)
        tabBar.itemIconTintList = theme.tabBarIconColorStateList
        tabBar.itemTextColor = theme.tabBarTitleColorStateList
        storyboardInterface.relations.forEachIndexed { index, relation ->
            // The tab's interface's title from its settings, read in the global context.
            val target = BaseOccasioApplication.storyboard.getStoryboardInterface(relation.target)
            val context = ViewContextContainer.Immutable(ViewContext(null, ExecutionContext(contextScope = BaseOccasioApplication.globalContext)))
            val title = (target as? StoryboardInterface.FragmentStoryboardInterface)?.let {
                BaseOccasioApplication.storyboard.getInterface(it.fragmentId).createContextProperties(context).getTitle(ConstantUpdatables.CONSTANT)
            } ?: ""
            tabBar.menu.add(Menu.NONE, index, index, title)
        }
        applyFont(tabBar, theme.tabBarFont)
        tabBar.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        layout.addView(tabBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(containerId) == null && storyboardInterface.relations.isNotEmpty()) {
            showTab(0)
        }
    }

    /**
     * Each tab is made once and kept; switching hides the others.
     */
    private fun showTab(index: Int) {
        val childTag = "${fragmentTag}_TAB_$index"
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach { transaction.hide(it) }
        val existing = childFragmentManager.findFragmentByTag(childTag)
        if (existing != null) {
            transaction.show(existing)
        } else {
            transaction.add(containerId, PushFragment.newInstance(childTag, storyboardInterface.relations[index].target, SegueConnections()), childTag)
        }
        transaction.commitNow()
    }

    private fun applyFont(view: View, typeface: android.graphics.Typeface?) {
        if (view is TextView) view.typeface = typeface
        if (view is ViewGroup) (0 until view.childCount).forEach { applyFont(view.getChildAt(it), typeface) }
    }

    private fun currentTab(): PushFragment? =
            childFragmentManager.fragments.firstOrNull { !it.isHidden } as PushFragment?

    override fun getInterfaceFragment(): InterfaceFragment? = currentTab()?.getInterfaceFragment()

    override fun onBackPressed(): Boolean = currentTab()?.handleBackPressed() ?: false

    override fun onPopStack() {
        currentTab()?.currentFragment()?.onPopStack()
    }
}
