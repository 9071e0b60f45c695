/*
 * Describes a map's buildings and levels to a script. execute decodes the "map" input into a
 * MapType and asks it for its runtime map. It returns an object whose "buildings" list holds, for
 * each building, its id, localized name and a "levels" list. Each level entry carries its id,
 * localized name, abbreviated name, floor number and layer.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.localize
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import io.attractions.renvelor.model.opengl.level.TerrainId

/**
 * Used to retrieve high level information about maps.
 */
class MapInfo : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    // If the creator returns null or anything other than a MapType, this cast throws.
    val mapType = MapType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(input, KEY_MAP)) as MapType

    // Without a runtime map the script receives null, not an object with an empty buildings list.
    val map = mapType.getRuntimeMap(ConstantUpdatables.CONSTANT) ?: return null

    val buildings = map.buildings.map { building ->
      JavaScriptValueFactory.create(mapOf(
        KEY_ID to JavaScriptValueFactory.create(building.id),
        KEY_NAME to JavaScriptValueFactory.create(building.name.localize()),
        KEY_LEVELS to JavaScriptValueFactory.create(building.levels.map { level ->
          JavaScriptValueFactory.create(mapOf(
            KEY_ID to JavaScriptValueFactory.create(level.levelId.id),
            KEY_NAME to JavaScriptValueFactory.create(level.name.localize()),
            KEY_ABBREVIATED_NAME to JavaScriptValueFactory.create(level.abbreviatedName.localize()),
            KEY_FLOOR_NUMBER to JavaScriptValueFactory.create(level.levelNumber),
            KEY_LAYER to JavaScriptValueFactory.create((level.terrainId as? TerrainId.Auxiliary)?.id),
          ))
        })
      ))
    }

    return JavaScriptValueFactory.create(mapOf(
      KEY_BUILDINGS to JavaScriptValueFactory.create(buildings)
    ))
  }

  companion object
  {
    const val TYPE = "map_info"

    private const val KEY_BUILDINGS = "buildings"
    private const val KEY_FLOOR_NUMBER = "floor_number"
    private const val KEY_ID = "id"
    private const val KEY_LEVELS = "levels"
    private const val KEY_LAYER = "layer"
    private const val KEY_MAP = "map"
    private const val KEY_NAME = "name"
    private const val KEY_ABBREVIATED_NAME = "abbreviated_name"
  }
}
