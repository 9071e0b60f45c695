/*
 * Implements the "push" action. Binding it to a view context container yields a segue action,
 * whose transition pushes the target onto the parent's push fragment and keeps the tag that push
 * returns. The resulting instance reports itself open while the fragment still shows that tag, and
 * dismissing it pops the stack to that tag.
 */
package push

import app.actions.ActionDefinition
import app.actions.BoundAction
import app.actions.SegueInstance
import app.actions.SegueTransition
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueAction
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * "push": shows the target storyboard interface on top of the current push stack; back pops it.
 */
class PushAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return PushActionProperties(actionDefinition, viewContextContainer)
    }

    private class PushActionProperties(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :
            SegueAction(actionDefinition, viewContextContainer) {

        override fun buildTransition(targetId: Int, connections: SegueConnections): SegueTransition {
            return PushSegue(this, targetId, connections)
        }
    }

    private class PushSegue(properties: BoundAction, targetId: Int, connections: SegueConnections) :
            SegueTransition(properties, targetId, connections) {

        override fun createSegue(
                p: Parent,
                removeCurrentPage: Boolean,
                listener: ActionListener?,
                targetId: Int,
                connections: SegueConnections
        ): SegueInstance {
            // A parent with no push fragment makes the action throw, so a push only works inside a
            // push stack.
            val pushFragment = p.pushFragment
                    ?: throw IllegalStateException("Action push performed but no push stack found.")
            // removeCurrentPage is passed through to the push. The returned tag is the only handle
            // the instance keeps on the pushed entry.
            val tag = pushFragment.push(targetId, connections, removeCurrentPage)
            return PushSegueInstance(boundAction, listener, pushFragment, tag)
        }
    }

    private class PushSegueInstance(
            properties: BoundAction,
            listener: ActionListener?,
            private val pushFragment: cynelia.com.occasio.ui.PushFragment,
            private val tag: String
    ) : SegueInstance(properties, listener) {

        /**
         * Asks the fragment on every read instead of storing a flag, so the value follows pops
         * made elsewhere.
         */
        override val isOpen: Boolean
            get() = pushFragment.isShowing(tag)

        override fun dismiss() {
            pushFragment.popTo(tag)
        }
    }
}
