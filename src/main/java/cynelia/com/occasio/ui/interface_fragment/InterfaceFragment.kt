/*
 * Shows one storyboard interface, chosen by the interface id stored in the fragment's arguments,
 * and wires it to the shared toolbar and to storyboard event actions. Most state is built lazily
 * as a chain: the definition is looked up first, the view context is built from its context
 * property definitions, the properties are built against that context, and the content loader
 * builds the content from those properties. The first view creation forces this chain and fires
 * the "open" event, and destruction fires "close". The toolbar is set up by the applier observer
 * created in onViewCreated. Lifecycle calls are forwarded to every registered view callback.
 */
package cynelia.com.occasio.ui.interface_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.InterfaceView
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.ViewCallbacks
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.Analytics
import cynelia.com.occasio.utils.LazyLoader
import cynelia.com.occasio.view_context.ViewContext
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.context_scope.ContextProperty
import cynelia.com.occasio.view_context.context_scope.ContextScope
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import cynelia.com.occasio.view_context.variable_scope.VariableScope

import session.LogScope
import session.SessionLogFactory
import session.SessionLogger

import fragments.BaseFragment
import landatro.ui.OccasioInterface

import app.screen.InterfaceSettings

import app.actions.ActionDefinition

import org.json.JSONException

/**
 * Top level fragment that displays a storyboard interface, together with its toolbar controls.
 * @see BaseFragment
 * @see PushFragment
 * @see ModalFragment
 */
class InterfaceFragment : BaseFragment(), Toolbar.OnMenuItemClickListener,
        Parent, ViewCallbacks {

    /**
     * Factory that spawns the Interface Fragment and fills in its arguments
     */
    companion object Factory {
        /**
         * The arguments come from BaseFragment.createArguments, with the interface id added under
         * a key of this fragment's own.
         */
        fun newInstance(
                tag: String,
                interfaceId: Int,
                tabId: Int,
                pushFragmentTag: String,
                connections: SegueConnections
        ): InterfaceFragment {
            val fragment = InterfaceFragment()
            val arguments = BaseFragment.createArguments(
                    tag, tabId, pushFragmentTag, connections
            )
            // The same key is read by createDefinition and onCreate; if it were missing there,
            // Bundle.getInt would return 0 as the id.
            arguments.putInt("INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID", interfaceId)


            fragment.arguments = arguments

            return fragment
        }

        /**
         * The map is keyed by event name; dispatchEvent looks up "open", "close" and "pop_stack"
         * in it.
         */
        private fun storyboardEntries(interfaceFragment: InterfaceFragment): Map<String, List<ActionDefinition>> {
            return interfaceFragment.storyboardInterface.interfaceActions
        }

        /**
         * Builds the interface controls of the definition and binds them to the global toolbar.
         */
        private fun setupToolbar(interfaceFragment: InterfaceFragment, container: ApplierContainer, updatables: IUpdatables) {
            // The fragment's view must already exist and be an InterfaceView, otherwise the cast
            // throws.
            val interfaceView: InterfaceView = interfaceFragment.getInterfaceView()
            val controlDefinitions = interfaceFragment.definition.controls
            val items = ArrayList<InterfaceControl>()
            // With null or empty control definitions, controls is left as it was, so on a first
            // run the toolbar is bound with null.
            if (controlDefinitions != null && controlDefinitions.isNotEmpty()) {
                val parent_ = interfaceFragment

                for (controlDefinition in controlDefinitions) {
                    // Each control definition is initialised with the interface's view context and
                    // null, then with this fragment as parent, and the result is cast to
                    // InterfaceControl.
                    items.add(controlDefinition.init(parent_.viewContextContainer, null)
                            .init(interfaceFragment) as InterfaceControl)
                }
                // Each setup replaces the list, so onDestroyView only clears the controls of the
                // latest setup.
                interfaceFragment.controls = items
            }

            // The toolbar is configured first, then bound to the controls, and finally this
            // fragment handles its item clicks through onMenuItemClick.
            interfaceView.getGlobalToolbar().configureToolbar(interfaceFragment, updatables)
            interfaceView.getGlobalToolbar().bindInterfaceControls(interfaceFragment.controls)
            interfaceView.getGlobalToolbar().setOnMenuItemClickListener(interfaceFragment)
        }

        private fun createProperties(interfaceFragment: InterfaceFragment): IOccasioCompatibleProperties {
            // Reading viewContextContainer here forces its lazy creation, and with it the
            // definition.
            return interfaceFragment.definition.createProperties(interfaceFragment.viewContextContainer)
        }

        /**
         * Looks up the interface definition for the id held in the fragment's arguments.
         */
        private fun createDefinition(interfaceFragment: InterfaceFragment): OccasioInterface {
            return BaseOccasioApplication.storyboard.getInterface(
                    interfaceFragment.requireArguments().getInt("INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID")
            )
        }

        /**
         * Creates the state of the interface from its definition.
         */
        private fun createInterfaceState(interfaceFragment: InterfaceFragment): InterfaceSettings {
            return interfaceFragment.definition.createContextProperties(interfaceFragment.viewContextContainer)
        }

        /**
         * Builds the view context of the interface
         *
         * @param interfaceFragment the parent interface fragment
         */
        private fun createViewContext(interfaceFragment: InterfaceFragment): ViewContextContainer.Immutable {
            // The first context has only the fragment's variable scope and the global context; it
            // exists only so the context property nodes can be constructed.
            val globalEC = ExecutionContext(
                    interfaceFragment.variableScope, BaseOccasioApplication.globalContext
            )
            val viewContext = ViewContext(null, globalEC)

            val viewContextContainer = ViewContextContainer.Immutable(viewContext)

            // The interface's context properties are constructed against the global view context
            val scope: VariableScope = interfaceFragment.variableScope
            val contextPropertyDefinitions = interfaceFragment.definition.contextPropertiesDefinitions

            // LinkedHashMap keeps the definitions' order, and the map is sized to their count up
            // front.
            val contextProps = LinkedHashMap<String, ContextProperty>(contextPropertyDefinitions.size)
            for (contextPropDefinition in contextPropertyDefinitions.entries) {
                // Every definition value is cast to Node.Definition; a value of another type
                // throws ClassCastException here.
                contextProps[contextPropDefinition.key] = ContextProperty.from(
                        (contextPropDefinition.value as Node.Definition).construct(viewContextContainer)
                )
            }
            // The properties are layered over the global context, so they sit beside the global
            // entries in one scope.
            val contextScope = ContextScope(BaseOccasioApplication.globalContext, contextProps)
            val executionC = ExecutionContext(
                    scope, contextScope
            )

            // Only this second context, combining the variable scope with the extended scope, is
            // returned; the first one is dropped after construction.
            val contextViewContext = ViewContext(null, executionC)
            return ViewContextContainer.Immutable(contextViewContext)
        }
    }

    private val definition: OccasioInterface by lazy { createDefinition(this) }
    /**
     * View context of this interface: the fragment's variable scope together with the global
     * context scope, extended by this interface's context properties.
     */
    private val viewContextContainer: ViewContextContainer by lazy { createViewContext(this) }
    /**
     * Stays null until setupToolbar finds at least one control definition.
     */
    private var controls: MutableList<InterfaceControl>? = null
    private val eventHandlers: Map<String, List<ActionDefinition>> by lazy { storyboardEntries(this) }
    private val properties: IOccasioCompatibleProperties by lazy { createProperties(this) }
    /**
     * The content is built from the lazily created properties, with this fragment as parent.
     */
    private val contentLoader = object : LazyLoader<IOccasioCompatible>() {
        override fun getInstanceOf(): IOccasioCompatible? {
            return properties.init(this@InterfaceFragment)
        }
    }
    /**
     * Kept so that onDestroyView can clear the observer and drop it with the view.
     */
    private var applier: AbstractApplier.AbstractApplierObserver? = null
    /**
     * Holds the default content child while a replacement view is shown; null when nothing is
     * replaced.
     */
    private var originalView: View? = null
    /**
     * The field outlives view recreation, so a view rebuilt after onDestroyView skips the open
     * event and the loader reset.
     */
    private var isFirstOpen: Boolean = true

    private val interfaceState: InterfaceSettings by lazy { createInterfaceState(this) }
    private var tracker: SessionLogger? = null
    /**
     * Callbacks are only added, so each one receives every later lifecycle call of this fragment.
     */
    private val viewCallbacks = ArrayList<ViewCallbacks.ViewCallback>()

    /**
     * Views shown by this interface register here to follow its lifecycle from then on.
     */
    override fun addViewCallback(callback: ViewCallbacks.ViewCallback) {
        viewCallbacks.add(callback)
    }

    /**
     * Whether this interface can be displayed: the base check passes and back navigation
     * is not forbidden.
     */
    fun canDisplay(updatables: IUpdatables): Boolean {
        // The state is checked with the updatables the caller passes, not with the constant ones
        // used in onBackPressed.
        return super.isDisplayable() && !interfaceState.isForbidBackNavigation(updatables)
    }

    /**
     * Requests focus for this fragment's view, if it has one.
     */
    fun requestViewFocus() {
        val view = this.view
        view?.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tracker is named after the interface id, for example "InterfaceFragment-7" for id 7;
        // onResume relies on it being set here.
        tracker = SessionLogFactory.createLogger(
                LogScope.FRAGMENT,
                "InterfaceFragment-${
                requireArguments().getInt(
                        "INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID"
                )}"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On first creation build the properties, fire the open event and reset the content loader
        if (isFirstOpen) {
            isFirstOpen = false
            // Reading the property forces the lazy chain of definition, view context and
            // properties before the open actions run against it.
            properties
            dispatchEvent("open")
            // Clearing after the open event makes the following get build its content from the
            // current properties.
            contentLoader.clear()
        }

        return InterfaceView(inflater.context, contentLoader.get() as IOccasioCompatible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isFocusable = true
        // Focus is requested only after the view has been made focusable, so the request can take
        // effect.
        view.isFocusableInTouchMode = true //To enable capturing key events

        requestViewFocus()
        // The observer passes its container and updatables on to setupToolbar.
        applier = AbstractApplier.AbstractApplierObserver { iApplierContainer, iUpdatables ->
            setupToolbar(this@InterfaceFragment, iApplierContainer, iUpdatables)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controls list itself is kept after its controls are cleared; the next setupToolbar
        // replaces it.
        applier?.clear()
        applier = null
        controls?.forEach { it.clear() }
    }

    override fun onStart() {
        super.onStart()
        viewCallbacks.forEach { it.onStart() }
    }

    override fun onPause() {
        super.onPause()
        viewCallbacks.forEach { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        viewCallbacks.forEach { it.onStop() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewCallbacks.forEach { it.onSaveInstanceState(outState) }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        viewCallbacks.forEach { it.onLowMemory() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The close actions run after every view callback has received onDestroy.
        viewCallbacks.forEach { it.onDestroy() }

        dispatchEvent("close")
    }

    override fun getInterfaceFragment(): InterfaceFragment {
        return this
    }

    fun getInterfaceView(): InterfaceView {
        return view as InterfaceView
    }

    fun getPublicState(): InterfaceSettings {
        return interfaceState
    }

    override fun getMainActivity(): MainActivity? {
        return activity as MainActivity?
    }

    override fun getModalFragment(): ModalFragment? {
        // Requires the parent fragment to be a PushFragment; any other parent makes the cast
        // throw.
        return (parentFragment as PushFragment).modalFragment
    }

    /**
     * The first interface of a modal shows a close icon instead of the back arrow, since back
     * closes the modal there.
     */
    fun shouldShowCloseIcon(): Boolean {
        val pushFragment = parentFragment as PushFragment
        // For example, a modal showing only its first interface gives true, while the same modal
        // after a push gives false.
        return pushFragment.modalFragment != null && !pushFragment.hasPushedInterfaces()
    }

    override fun getStoryboardInterface(): StoryboardInterface {
        return super.getStoryboardInterface()
    }

    override fun onBackPressed(): Boolean {
        // Uses the constant updatables, so the current state value is checked once.
        if (interfaceState.isForbidBackNavigation(ConstantUpdatables.CONSTANT)) {
            // Back navigation is forbidden, so the task is sent to the background instead
            requireActivity().moveTaskToBack(true)
            // True tells the caller the back press is consumed; false leaves normal back handling
            // to it.
            return true
        }
        return false
    }

    override fun onPopStack() {
        // Overriding this so that we can trigger an event on backstack navigation
        dispatchEvent("pop_stack")
    }

    override fun onResume() {
        super.onResume()
        viewCallbacks.forEach { it.onResume() }
        // Fails with NullPointerException if onCreate did not run first.
        tracker!!.markResumed()
        Logger.leaveBreadcrumb(
                "InterfaceFragment: ${interfaceState.getTitle(
                        ConstantUpdatables.CONSTANT
                )}, id: ${storyboardInterface.interfaceId}"
        )

        // The class value joins both ids, for example definition id 3 and storyboard interface id
        // 7 give "Occasio.3.7".
        Analytics.getInstance().logEvent(
                "screen",
                "viewed",
                Analytics.AnalyticsEvent("title", PrimitiveWrapper.String(interfaceState.getTitle(ConstantUpdatables.CONSTANT))),
                Analytics.AnalyticsEvent("class", PrimitiveWrapper.String("Occasio.${definition.interfaceId}.${storyboardInterface.interfaceId}"))
        )
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The return inside the inline forEach leaves onMenuItemClick itself, so only the first
        // control whose id matches is selected; with null controls or no match the result is
        // false.
        controls?.forEach { control ->
            if (item.itemId == control.getProperties().getId()) {
                control.selected()
                return true
            }
        }
        return false
    }

    fun replaceContent(view: View?) {
        // Swap the default content view for the given view, keeping the default one to restore later
        val interfaceContainer: FrameLayout =
                (contentLoader.get() as IOccasioCompatible).getAsAndroidView() as FrameLayout
        // When the container has no children, nothing is removed and the given view is not added.
        val defaultView = interfaceContainer.getChildAt(0)

        if (defaultView != null) {
            // Only the first replacement records the original, so a second replaceContent removes
            // whatever child is at index 0 while originalView still holds the first default.
            if (originalView == null) originalView = defaultView
            interfaceContainer.removeView(defaultView)
            interfaceContainer.addView(view)
        }
    }

    fun restoreContent(view: View?) {
        // Put the original view back, then remove the given view
        val interfaceContainer: FrameLayout =
                (contentLoader.get() as IOccasioCompatible).getAsAndroidView() as FrameLayout

        // Without a recorded original nothing happens; otherwise the original is added back before
        // the given view is removed, and the record is reset so a later replaceContent can store
        // it again.
        originalView?.let {
            interfaceContainer.addView(it)
            interfaceContainer.removeView(view)
            originalView = null
        }
    }

    fun dispatchEvent(event: String) {
        try {
            // Events without handlers are ignored.
            val actions = eventHandlers[event]
            if (actions != null) {
                val iterator = actions.iterator()

                while (iterator.hasNext()) {
                    val action = iterator.next()
                    // Each action is bound against the interface's view context and performed only
                    // when the bound result allows it.
                    val segueResult = action.bind(viewContextContainer)
                    if (segueResult.canPerform()) {
                        segueResult.perform(this@InterfaceFragment, false)
                    }
                }
            }
        } catch (e: JSONException) {
            // The wrapped exception stops the remaining actions of the list and propagates to the
            // lifecycle method that dispatched the event.
            throw RuntimeException(e)
        }
    }
}
