/*
 * A map destination is a geographic coordinate placed on a terrain, built either directly or from
 * an optional level.
 */
package mapdestination

import io.attractions.renvelor.model.map.Level
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.positioning.model.coordinate.GeographicCoordinate

/**
 * Equality covers only coordinate and terrainId, and the level itself isn't kept.
 */
data class Destination(val coordinate: GeographicCoordinate, val terrainId: TerrainId) {
    /**
     * When level is null, TerrainId.Default is used.
     */
    constructor(coordinate: GeographicCoordinate, level: Level? = null) : this(
        coordinate = coordinate,
        terrainId = level?.terrainId ?: TerrainId.Default,
    )
}
