package tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import fragments.BaseFragment

/**
 * A storyboard interface of tabs: a tab bar, styled by the theme's tab bar colours, with one tab
 * per relation of the storyboard interface, each showing its target storyboard interface.
 */
class TabGroupFragment : BaseFragment() {

    companion object {
        fun newInstance(tag: String, storyboardInterfaceId: Int, pushFragmentTag: String, connections: SegueConnections): TabGroupFragment {
            val fragment = TabGroupFragment()
            fragment.arguments = createArguments(tag, storyboardInterfaceId, pushFragmentTag, connections)
            return fragment
        }
    }

    private val containerId = View.generateViewId()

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
            val title = BaseOccasioApplication.storyboard.getStoryboardInterface(relation.target)?.interfaceId?.toString() ?: ""
            tabBar.menu.add(Menu.NONE, index, index, title)
        }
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
            val target = storyboardInterface.relations[index].target
            val storyboardInterface = BaseOccasioApplication.storyboard.getStoryboardInterface(target)
                    ?: throw IllegalStateException("Storyboard interface with id: $target does not exist.")
            transaction.add(containerId, storyboardInterface.createFragment(childTag, pushFragmentTagOf(), SegueConnections()), childTag)
        }
        transaction.commitNow()
    }

    private fun pushFragmentTagOf(): String = pushFragment?.tag ?: ""

    private fun currentTab(): BaseFragment? =
            childFragmentManager.fragments.firstOrNull { !it.isHidden } as BaseFragment?

    override fun getInterfaceFragment(): InterfaceFragment? = currentTab()?.interfaceFragment

    override fun onBackPressed(): Boolean = currentTab()?.onBackPressed() ?: false

    override fun onPopStack() {
        currentTab()?.onPopStack()
    }
}
