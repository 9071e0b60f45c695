/*
 * Script function that takes a map and, when that map's loaded runtime data includes a path
 * network, returns a path network value built from the map's key; otherwise it returns null.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class MapIntegratedPathNetwork: Function {

    override fun activateFunction() {
        super.activateFunction()
    }

    override fun deactivateFunction() {
        super.deactivateFunction()
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any? {
        // A first argument that is not a MapType throws ClassCastException.
        val map = arguments[0] as MapType
        val runtimeMap = map.getRuntimeMap(updatables)

        // Both a missing runtime map and a runtime map without a network lead to null.
        return if (runtimeMap?.pathNetwork != null) {
            // The value is created from the map key wrapped as a string primitive, not from the
            // network object itself.
            PathNetwork.CREATOR.withPrimitive(
                PrimitiveWrapper.String(map.key)) as PathNetwork?
        } else {
            null
        }
    }

    companion object {
        const val TYPE = "mapIntegratedPathNetwork"
    }
}
