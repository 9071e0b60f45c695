package projection

import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.tan

/**
 * Turns geographic coordinates into map points and back.
 */
interface MapProjection {

    fun project(geographicCoordinate: GeographicCoordinate): MapPoint

    fun unproject(mapPoint: MapPoint): GeographicCoordinate

    /** Map units per metre on the ground at [geographicCoordinate]. */
    fun scaleAt(geographicCoordinate: GeographicCoordinate): Double

    /** How much the projection stretches lengths at [geographicCoordinate] compared to the equator. */
    fun scaleFactor(geographicCoordinate: GeographicCoordinate): Double

    fun toMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint = project(geographicCoordinate)

    fun toGeographic(mapPoint: MapPoint): GeographicCoordinate = unproject(mapPoint)

    fun toGeographicCoordinate(mapPoint: MapPoint): GeographicCoordinate = unproject(mapPoint)

    /**
     * Web Mercator on the unit square: x grows eastwards from longitude −180° (0) to 180° (1),
     * y grows southwards from the northern limit (0) to the southern limit (1).
     */
    object MapProjectionDefaults : MapProjection {
        private const val EARTH_CIRCUMFERENCE = 2.0 * PI * GeographicCoordinate.EARTH_RADIUS

        override fun project(geographicCoordinate: GeographicCoordinate): MapPoint {
            val latitude = Math.toRadians(geographicCoordinate.latitude)
            return MapPoint(
                (geographicCoordinate.longitude + 180.0) / 360.0,
                (1.0 - ln(tan(PI / 4.0 + latitude / 2.0)) / PI) / 2.0
            )
        }

        override fun unproject(mapPoint: MapPoint): GeographicCoordinate {
            val latitude = 2.0 * atan(exp(PI * (1.0 - 2.0 * mapPoint.y))) - PI / 2.0
            return GeographicCoordinate(Math.toDegrees(latitude), mapPoint.x * 360.0 - 180.0)
        }

        override fun scaleAt(geographicCoordinate: GeographicCoordinate): Double =
            scaleFactor(geographicCoordinate) / EARTH_CIRCUMFERENCE

        override fun scaleFactor(geographicCoordinate: GeographicCoordinate): Double =
            1.0 / cos(Math.toRadians(geographicCoordinate.latitude))

        override fun toString(): String = "MapProjectionDefaults"
    }

    companion object {
        /** A getter, not a stored value: one stored while MapProjectionDefaults is still being initialised would stay null. */
        val Default: MapProjection get() = MapProjectionDefaults
    }
}
