/*
 * Describes a route vertex as a map coordinate plus the set of terrain ids it lies on. It is
 * parsed from a JSON object that needs a "point" array and may carry a "layers" list.
 */
package io.attractions.renvelor.model.routes

import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import org.json.JSONException
import org.json.JSONObject

data class Vertex(
        val coordinate: MapPoint,
        val terrainIds: Set<TerrainId> = setOf(TerrainId.Default)
) {

    companion object {

        @Throws(JSONException::class)
        fun fromJson(vertexJSON: JSONObject): Vertex {
            // getJSONArray throws JSONException when "point" is absent, so a vertex cannot be
            // built without a coordinate.
            return Vertex(
                    coordinate = MapPoint.FACTORY.fromJsonArray(vertexJSON.getJSONArray("point")),
                    terrainIds = vertexJSON.optJSONArray("layers")?.run {
                        // A missing "layers" array yields {Default}, but an empty array yields an
                        // empty set. For example, ["null","B","B"] becomes {Default,
                        // Auxiliary("B")}, because the set drops the duplicate entry.
                        buildSet {
                            (0 until length())
                                    .map { getString(it) }
                                    .forEach { terrainIdString ->
                                        if (terrainIdString == "null") {
                                            add(TerrainId.Default)
                                        } else {
                                            add(TerrainId.Auxiliary(terrainIdString))
                                        }
                                    }
                        }
                    } ?: setOf(TerrainId.Default)
            )
        }

    }

}
