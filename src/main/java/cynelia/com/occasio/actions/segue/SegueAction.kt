/*
 * Base for actions that move to a target screen. The target id and the connection definitions are
 * read from the action JSON once, at construction. On each createExecutor call, the definitions
 * are built into nodes against the container and evaluated into a SegueConnections. Those values
 * and the target id then go to the subclass's buildTransition.
 */
package cynelia.com.occasio.actions.segue

import app.actions.ActionExecutor
import app.actions.BoundAction
import app.actions.SegueTransition
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

abstract class SegueAction(
        actionDefinition: JSONObject,
        private val viewContextContainer: ViewContextContainer
) : BoundAction(
        actionDefinition = actionDefinition,
        viewContextContainer = viewContextContainer
) {
    /**
     * The "target" key is required; a missing or non-integer value makes construction throw.
     */
    private val targetId = actionDefinition.getInt("target")

    /**
     * "connections" is optional. Each item maps its "interface_connection" name to a node
     * definition, and a repeated name keeps the last one.
     */
    private val connections = run {
        val jsonArray = actionDefinition.optJSONArray("connections")
        if (jsonArray != null) {
            val map = mutableMapOf<String, Node.Definition>()
            repeat(jsonArray.length()) { i ->
                val jsonObject = jsonArray.getJSONObject(i)
                map[jsonObject.getString("interface_connection")] =
                        Node.Definition.from(jsonObject.getJSONObject("value"))
            }
            map
        } else {
            emptyMap()
        }
    }

    /**
     * Final so subclasses supply only the transition. Connection values are re-evaluated on every
     * call, so each executor sees the container's values at that moment.
     */
    final override fun createExecutor(): ActionExecutor? {
        return buildTransition(
                targetId = targetId,
                connections = SegueConnections.createConnections(
                        viewContextContainer = viewContextContainer,
                        connections = connections
                )
        )
    }

    protected abstract fun buildTransition(
            targetId: Int,
            connections: SegueConnections
    ) : SegueTransition
}
