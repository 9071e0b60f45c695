package levels

import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.model.map.LevelInfo

/** Keeps the level the map shows; Unknown or reset shows the ground level. */
class LevelController {
    private var levelId: LevelId? = null

    fun setLevel(levelId: LevelId) {
        this.levelId = levelId
    }

    fun reset() {
        levelId = null
    }

    /** The building and level of the chosen level in [mapContext], null when none is chosen or found. */
    fun levelInfo(mapContext: MapContext.Companion.BoundedMapContext): LevelInfo? =
        (levelId as? LevelId.Known)?.let { mapContext.findLevel(it) }
}
