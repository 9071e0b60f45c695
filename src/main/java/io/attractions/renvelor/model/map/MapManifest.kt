/*
 * Parses a map bundle's manifest JSON eagerly: each nested object becomes a small class whose
 * properties read their fields at construction. Required fields use get* calls, which throw
 * JSONException when a field is missing or has the wrong type. Optional sections use opt* calls
 * and become null or a default. The rendering section maps string tags to enum and sealed-class
 * cases and throws JSONException for any tag it does not know.
 */
package io.attractions.renvelor.model.map

import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * The manifest.json of a map bundle:
 * `id`, `version` (UUIDs); `theme {color, opacity, texturePath, formatCode, mapStyle?{effects[]}, terrainList?{auxiliaryTextures[]}}`;
 * `tiling {level, row, column, levelOffset?, rowCount, columnCount, tileSize}`;
 * `bounds {left, top, width, height}` in map units;
 * `rendering? {dayNightCycle?: "dayToNight", colorTransform?: {type: fixed|solarAltitude|timeOfDay, …}, lights?: {type: phaseRange|fixed, …}}`;
 * `terrainSet? {terrains: [building…]}`.
 */
class MapManifest(json: JSONObject) {
    /**
     * UUID.fromString throws IllegalArgumentException, not JSONException, for a string that is not
     * a UUID.
     */
    val id: UUID = UUID.fromString(json.getString("id"))
    val version: UUID = UUID.fromString(json.getString("version"))
    val theme = Theme(json.getJSONObject("theme"))
    val tiling = Tiling(json.getJSONObject("tiling"))
    val bounds = Bounds(json.getJSONObject("bounds"))
    val rendering: MapRendering? = json.optJSONObject("rendering")?.let { MapRendering(it) }
    val terrainSet: TerrainSet? = json.optJSONObject("terrainSet")?.let { TerrainSet(it) }

    class Theme(json: JSONObject) {
        /** "#RRGGBB" or "#AARRGGBB". */
        val color: Int = Color.parseColor(json.getString("color"))
        val opacity: Double = json.optDouble("opacity", 1.0)
        val texturePath: String = json.getString("texturePath")
        val formatCode: String = json.getString("formatCode")
        val mapStyle: MapStyle? = json.optJSONObject("mapStyle")?.let { MapStyle(it) }
        val terrainList: TerrainList? = json.optJSONObject("terrainList")?.let { TerrainList(it) }
    }

    class MapStyle(json: JSONObject) {
        /**
         * Effects.parse gets the raw array; a missing effects key leaves effects null.
         */
        val effects: Effects? = json.optJSONArray("effects")?.let { Effects.parse(it) }
    }

    class TerrainList(json: JSONObject) {
        /**
         * terrainList itself is optional, but once it is present auxiliaryTextures is required,
         * and each element must be an object.
         */
        val auxiliaryTextures: List<AuxiliaryTexture> = json.getJSONArray("auxiliaryTextures").let { array ->
            (0 until array.length()).map { AuxiliaryTexture.parse(array.getJSONObject(it)) }
        }
    }

    class Tiling(json: JSONObject) {
        val level: Int = json.getInt("level")
        val row: Int = json.getInt("row")
        val column: Int = json.getInt("column")
        /**
         * levelOffset is the only optional tiling field and defaults to 0.
         */
        val levelOffset: Int = json.optInt("levelOffset", 0)
        val rowCount: Int = json.getInt("rowCount")
        val columnCount: Int = json.getInt("columnCount")
        val tileSize: Int = json.getInt("tileSize")
    }

    class Bounds(json: JSONObject) {
        val left: Double = json.getDouble("left")
        val top: Double = json.getDouble("top")
        val width: Double = json.getDouble("width")
        val height: Double = json.getDouble("height")
    }

    class TerrainSet(json: JSONObject) {
        /**
         * A LinkedHashSet keeps the JSON order and drops buildings that Building's equality counts
         * as duplicates.
         */
        val terrains: Set<Building> = json.getJSONArray("terrains").let { array ->
            (0 until array.length()).mapTo(LinkedHashSet()) { Building.fromJson(array.getJSONObject(it)) }
        }
    }

    class MapRendering(json: JSONObject) {
        /**
         * An absent or empty dayNightCycle becomes null. Any other value must match a key exactly,
         * so "dayToNight" maps to DayToNight and "DayToNight" throws.
         */
        val dayNightCycle: DayNightCycle? = json.optString("dayNightCycle", "").takeIf { it.isNotEmpty() }?.let { name ->
            DayNightCycle.values().firstOrNull { it.key == name } ?: throw JSONException("Unknown dayNightCycle $name")
        }
        val colorTransform: ColorTransformSpec? = json.optJSONObject("colorTransform")?.let { ColorTransformSpec.parse(it) }
        val lights: LightsSpec? = json.optJSONObject("lights")?.let { LightsSpec.parse(it) }

        /**
         * Only one cycle is defined, so "dayToNight" is the only value accepted.
         */
        enum class DayNightCycle(val key: String) { DayToNight("dayToNight") }

        sealed class ColorTransformSpec {
            data class FixedColorTransform(val value: Double) : ColorTransformSpec()
            data class SolarAltitudeTransform(val minAngle: Double, val maxAngle: Double) : ColorTransformSpec()
            data class TimeOfDayTransform(val morning: Double, val evening: Double, val duration: Double, val timeZoneId: String) : ColorTransformSpec()

            companion object {
                /**
                 * The type string picks the case and the fields it reads. timeOfDay reads its zone
                 * from the key "timeZone" and stores it as timeZoneId.
                 */
                fun parse(json: JSONObject): ColorTransformSpec = when (val type = json.getString("type")) {
                    "fixed" -> FixedColorTransform(json.getDouble("value"))
                    "solarAltitude" -> SolarAltitudeTransform(json.getDouble("minAngle"), json.getDouble("maxAngle"))
                    "timeOfDay" -> TimeOfDayTransform(json.getDouble("morning"), json.getDouble("evening"), json.getDouble("duration"), json.getString("timeZone"))
                    else -> throw JSONException("Unknown colorTransform type $type")
                }
            }
        }

        sealed class LightsSpec {
            data class PhaseRangeLights(val lower: Double, val upper: Double) : LightsSpec()
            data class FixedLights(val value: Double) : LightsSpec()

            companion object {
                /**
                 * The same tag dispatch as colorTransform; here "fixed" reads a single value for
                 * the lights.
                 */
                fun parse(json: JSONObject): LightsSpec = when (val type = json.getString("type")) {
                    "phaseRange" -> PhaseRangeLights(json.getDouble("lower"), json.getDouble("upper"))
                    "fixed" -> FixedLights(json.getDouble("value"))
                    else -> throw JSONException("Unknown lights type $type")
                }
            }
        }
    }
}
