/*
 * Hands out the ViewContext for a view, either fixed at construction or replaceable later through
 * setViewContext. The fixed variant ignores the IUpdatables, while the replaceable one passes it
 * to its Container on every read.
 */
package cynelia.com.occasio.view_context

import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.update_notifications.IUpdatables

abstract class ViewContextContainer {
    abstract fun getViewContext(updatables: IUpdatables): ViewContext
    class Immutable(val viewContext: ViewContext = ViewContext()) : ViewContextContainer() {
        override fun getViewContext(updatables: IUpdatables): ViewContext {
            return viewContext
        }
    }

    class Mutable(initialViewContext: ViewContext = ViewContext()) : ViewContextContainer() {
        // Compares by identity so that every newly set context counts as a change
        private val container = object : Container<ViewContext>(initialViewContext) {
            override fun equals(tOne: ViewContext, tTwo: ViewContext): Boolean {
                return tOne === tTwo
            }
        }

        override fun getViewContext(updatables: IUpdatables): ViewContext {
            // The cast holds because the container starts with a non-null context and
            // setViewContext accepts only non-null ones.
            return container.getOptionalValue(updatables) as ViewContext
        }

        fun setViewContext(viewContext: ViewContext) {
            container.setValue(viewContext)
        }
    }
}
