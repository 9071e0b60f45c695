/*
 * Reads a map bundle's manifest.json and turns its tiling, bounds, theme, auxiliary terrains and
 * rendering options into renderer types. It then optionally loads a routes.json path graph and
 * builds a MapContext from all of it. That context is wrapped with the manifest version and then
 * with the manifest id and format code. Factory.load simply forwards to the implementation's load.
 * The resulting object forwards every VersionedMapContextView member to the wrapped versioned
 * context. Read and parse failures of the handled kinds are rethrown as MapBundleException.
 */
package io.attractions.renvelor.context

import android.graphics.Color
import android.util.Range
import io.attractions.renvelor.model.map.MapBundleException
import io.attractions.renvelor.model.map.MapManifest
import io.attractions.renvelor.model.map.tile.Tile
import io.attractions.renvelor.model.map.tile.TileIndex
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.routes.Graph
import io.attractions.renvelor.model.routes.PathGraphException
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import mapbundle.BoundingBox
import bundle.BundleLocation
import mapbundle.MapTheme
import mapbundle.TileRendering
import mapbundle.TileSource
import org.json.JSONException
import org.json.JSONObject
import projection.MapProjection
import tiling.TileRange
import java.io.FileNotFoundException
import java.util.TimeZone
import java.util.UUID

sealed interface MapBundleContext : VersionedMapContext.Companion.VersionedMapContextView {
    val id: UUID

    companion object Factory {
        /**
         * Creates a map context based on a valid map bundle placed in [bundle] [BundleLocation].
         *
         * @throws MapBundleException
         */
        @Throws(MapBundleException::class)
        fun load(bundle: BundleLocation): MapBundleContext {
            // Forwards to the internal implementation so callers only see the sealed interface
            // type.
            return MapBundleContextImpl.load(bundle)
        }

        /**
         * Keeps only the id and format code itself; every VersionedMapContextView member is
         * answered by mapVersionContext through interface delegation.
         */
        internal data class MapBundleContextImpl(
            override val id: UUID,
            private val formatCode: String,
            private val mapVersionContext: VersionedMapContext.Companion.VersionedMapContextView
        ) : MapBundleContext,
            VersionedMapContext.Companion.VersionedMapContextView by mapVersionContext {

            /**
             * Prints the fields under a fixed "Impl" label instead of the generated data-class
             * text with the full class name.
             */
            override fun toString(): String =
                "Impl(id=$id, formatCode=$formatCode, mapVersionContext=$mapVersionContext)"

            companion object {
                /**
                 * Creates a map context based on a valid map bundle placed in [bundle] [BundleLocation].
                 *
                 * @throws MapBundleException
                 */
                @Throws(MapBundleException::class)
                fun load(bundle: BundleLocation): MapBundleContext {
                    // The whole build runs inside this try. File, JSON, argument and path-graph
                    // failures from any step, including reading routes.json, come out as
                    // MapBundleException. Other exception types propagate unchanged.
                    return try {
                        // Reads the whole manifest as UTF-8 text; use closes the stream even if
                        // reading fails.
                        val manifestText = bundle.open("manifest.json").use { it.bufferedReader(Charsets.UTF_8).readText() }
                        val manifest = MapManifest(JSONObject(manifestText))

                        // First tile of the tiled area: the manifest's top-left level, row and
                        // column, passed through withOffset with the manifest's level offset.
                        val tilingStartIndex = TileIndex(
                            manifest.tiling.level,
                            manifest.tiling.row,
                            manifest.tiling.column,
                        ).withOffset(manifest.tiling.levelOffset)
                        // Last tile is inclusive, so one is subtracted from each count. For
                        // example, row 4 with rowCount 3 gives last row 6.
                        val tilingEndIndex = TileIndex(
                            manifest.tiling.level,
                            manifest.tiling.row + manifest.tiling.rowCount - 1,
                            manifest.tiling.column + manifest.tiling.columnCount - 1
                        ).withOffset(manifest.tiling.levelOffset)
                        // Row and column counts are recomputed from the two offset indices rather
                        // than copied from the manifest. With start row 4 and end row 6 the count
                        // is 6 - 4 + 1 = 3.
                        val tilingRange = TileRange(
                            tilingStartIndex,
                            tilingEndIndex.row - tilingStartIndex.row + 1,
                            tilingEndIndex.column - tilingStartIndex.column + 1
                        )

                        // Turns the manifest's origin-plus-size bounds into two corner points. For
                        // example, left 10 and width 100 give a right edge of 110.
                        val boundingBox = BoundingBox(
                            MapPoint(
                                manifest.bounds.left,
                                manifest.bounds.top,
                            ),
                            MapPoint(
                                manifest.bounds.left + manifest.bounds.width,
                                manifest.bounds.top + manifest.bounds.height,
                            )
                        )

                        // Null when the manifest has no rendering section or no day/night cycle;
                        // the when maps the single DayToNight case.
                        val dayNightMode = manifest.rendering?.dayNightCycle?.let {
                            when (it) {
                                MapManifest.MapRendering.DayNightCycle.DayToNight -> TileRendering.DayNightMode.DAY_TO_NIGHT
                            }
                        }

                        // The default terrain uses the theme's main texture. Reflection, normal
                        // and light textures stay null when the map style or its effects are
                        // absent.
                        val mapTile = run {
                            val tile = Tile(
                                textureFileName = manifest.theme.texturePath,
                                reflectionsTextureFileName = manifest.theme.mapStyle?.effects?.reflectionsPath,
                                normalsTextureFileName = manifest.theme.mapStyle?.effects?.normalsPath,
                                lightsTextureFileName = manifest.theme.mapStyle?.effects?.lightingPath
                            )
                            MapTheme(
                                color = manifest.theme.color,
                                tilesOpacity = manifest.theme.opacity,
                                tileRange = tilingRange,
                                tileSize = manifest.tiling.tileSize,
                                tileSource = TileSource(
                                    bundle = bundle,
                                    tile = tile,
                                ),
                                dayNightMode = dayNightMode,
                            )
                        }

                        // Each auxiliary texture becomes a MapTheme keyed by its id. It shares the
                        // default terrain's opacity, tile range, tile size and day/night mode. If
                        // two entries share an id, associate keeps the last one. Without a terrain
                        // list the map is an empty HashMap instead of null.
                        val auxiliaryTerrains = manifest.theme.terrainList?.auxiliaryTextures?.associate {
                            val terrainId = TerrainId.Auxiliary(it.id)
                            val terrainTile = Tile(
                                textureFileName = it.path,
                                reflectionsTextureFileName = it.effects?.reflectionsPath,
                                normalsTextureFileName = it.effects?.normalsPath,
                                lightsTextureFileName = it.effects?.lightingPath
                            )
                            // Keeps the theme color's red, green and blue but forces alpha to 0.
                            // For example, 0xFF336699 becomes 0x00336699.
                            terrainId to MapTheme(
                                color = Color.argb(0, Color.red(manifest.theme.color), Color.green(manifest.theme.color), Color.blue(manifest.theme.color)),
                                tilesOpacity = manifest.theme.opacity,
                                tileRange = tilingRange,
                                tileSize = manifest.tiling.tileSize,
                                tileSource = TileSource(
                                    bundle = bundle,
                                    tile = terrainTile,
                                ),
                                dayNightMode = dayNightMode,
                            )
                        } ?: HashMap<TerrainId.Auxiliary, MapTheme>()

                        // Null when no color transform is given. Otherwise each manifest spec
                        // variant maps to the matching ColorTransformationMode, with numbers
                        // narrowed to Float.
                        val colorTransformationMode = manifest.rendering?.colorTransform?.let {
                            when (it) {
                                is MapManifest.MapRendering.ColorTransformSpec.FixedColorTransform -> {
                                    ColorTransformationMode.Fixed(
                                        phase = it.value.toFloat(),
                                    )
                                }
                                is MapManifest.MapRendering.ColorTransformSpec.SolarAltitudeTransform -> {
                                    ColorTransformationMode.SolarAltitude(
                                        minAngle = it.minAngle.toFloat(),
                                        maxAngle = it.maxAngle.toFloat(),
                                    )
                                }
                                is MapManifest.MapRendering.ColorTransformSpec.TimeOfDayTransform -> {
                                    ColorTransformationMode.TimeOfDay(
                                        morning = it.morning.toFloat(),
                                        evening = it.evening.toFloat(),
                                        duration = it.duration.toFloat(),
                                        timeZone = TimeZone.getTimeZone(it.timeZoneId)
                                    )
                                }
                            }
                        }

                        // Same pattern as the color transform: null when absent. Otherwise a phase
                        // range becomes an android.util.Range, whose constructor rejects a lower
                        // bound above the upper one with IllegalArgumentException, caught below.
                        val lights = manifest.rendering?.lights?.let { lightsSpec ->
                            when (lightsSpec) {
                                is MapManifest.MapRendering.LightsSpec.PhaseRangeLights -> {
                                    LightsMode.ColorTransformationPhaseRange(Range(lightsSpec.lower.toFloat(), lightsSpec.upper.toFloat()))
                                }
                                is MapManifest.MapRendering.LightsSpec.FixedLights -> {
                                    LightsMode.Fixed(lightsSpec.value.toFloat())
                                }
                            }
                        }

                        // Routes are optional: without routes.json the path network is null. If
                        // the file is present it is parsed into a Graph and projected with the
                        // same default projection passed to the map context.
                        val pathNetwork = run {
                            if (bundle.exists("routes.json").not()) {
                                return@run null
                            }
                            val graphText = bundle.open("routes.json").use { it.bufferedReader(Charsets.UTF_8).readText() }
                            val graph = Graph.parse(JSONObject(graphText))
                            PathNetwork2(graph, MapProjection.MapProjectionDefaults)
                        }

                        // Builds the bounded map context from the pieces above. When the manifest
                        // has no terrain set, buildings is an empty list.
                        MapContext.create(
                            coordinateBounds = boundingBox,
                            defaultTerrain = mapTile,
                            auxiliaryTerrains = auxiliaryTerrains,
                            buildings = manifest.terrainSet?.terrains.orEmpty(),
                            mapProjection = MapProjection.MapProjectionDefaults,
                            pathNetwork = pathNetwork,
                            colorTransformationMode = colorTransformationMode,
                            lightsMode = lights,
                            true,
                        ).let {
                            // Version wrapping happens first, then the id and format code are
                            // added. The returned object is therefore also a
                            // VersionedMapContextView.
                            MapBundleContextImpl(
                                id = manifest.id,
                                formatCode = manifest.theme.formatCode,
                                mapVersionContext = VersionedMapContext.create(manifest.version, it),
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        // Only a fixed message is kept. It names manifest.json even though opening
                        // routes.json can also fail this way.
                        throw MapBundleException(
                            "FileNotFoundException. " +
                                    "Is the manifest.json file in the directory?"
                        )
                    } catch (e: JSONException) {
                        throw MapBundleException(
                            "JSONException. " +
                                    "Is the manifest.json file in the correct format?"
                        )
                    } catch (e: IllegalArgumentException) {
                        // Any IllegalArgumentException raised by the steps above, such as the
                        // Range check, gets the same format hint.
                        throw MapBundleException(
                            "IllegalArgumentException. " +
                                    "Is the manifest.json file in the correct format?"
                        )
                    } catch (e: PathGraphException) {
                        // Path graph problems are passed on with their own reason text instead of
                        // a fixed message.
                        throw MapBundleException(e.reason)
                    }
                }
            }
        }
    }
}
