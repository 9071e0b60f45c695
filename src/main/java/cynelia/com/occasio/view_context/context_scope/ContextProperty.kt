/*
 * Wraps one context value that is either fixed when created or read from a Node. The companion
 * overloads choose the storage mode, and getValue forwards the IUpdatables, which the static mode
 * ignores.
 */
package cynelia.com.occasio.view_context.context_scope

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.update_notifications.IUpdatables

data class ContextProperty(private val storageMode: StorageMode) {

    fun getValue(updatables: IUpdatables): Type.Any? {
        return storageMode.getValue(updatables)
    }

    sealed interface StorageMode {
        fun getValue(updatables: IUpdatables): Type.Any?

        class StaticValue(private val value: Type.Any?) : StorageMode {
            override fun getValue(updatables: IUpdatables): Type.Any? {
                return value
            }
        }

        class DynamicValue(private val node: Node) : StorageMode {
            override fun getValue(updatables: IUpdatables): Type.Any? {
                // Reads the node on each call rather than caching, so the result follows the
                // node's current value.
                return node.value(updatables)
            }
        }
    }

    companion object {
        fun from(staticValue: Type.Any?) = ContextProperty(StorageMode.StaticValue(staticValue))

        fun from(node: Node) = ContextProperty(StorageMode.DynamicValue(node))
    }
}
