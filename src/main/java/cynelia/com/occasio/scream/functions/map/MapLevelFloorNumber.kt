/*
 * Script function that finds a level by id among all buildings of a map and returns its level
 * number as a Number, or null when the map is not loaded or no level matches.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class MapLevelFloorNumber: Function {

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
        // Argument order is level id text, then map. A mismatched type throws ClassCastException.
        val levelId = (arguments[0] as Text).text
        val map = arguments[1] as MapType
        val runtimeMap = map.getRuntimeMap(updatables) ?: return null
        for (building in runtimeMap.buildings) {
            for (level in building.levels) {
                // Buildings and levels are scanned in order, and the first matching id returns
                // immediately.
                if (level.levelId.id == levelId) {
                    // The level number is wrapped as-is, with no localization or offset applied.
                    return Number(level.levelNumber)
                }
            }
        }
        return null
    }

    companion object {
        const val TYPE = "mapLevelFloorNumber"
    }
}
