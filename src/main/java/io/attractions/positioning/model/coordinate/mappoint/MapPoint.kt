/*
 * An immutable 2D point in projected map units, with arithmetic, Euclidean distance and moves by a
 * MapVector2. It is parceled as x then y, and FACTORY reads it from a JSON [x, y] array.
 */
package io.attractions.positioning.model.coordinate.mappoint

import android.os.Parcel
import android.os.Parcelable
import io.attractions.positioning.model.coordinate.mapvector.MapVector2
import org.json.JSONArray
import kotlin.math.sqrt

/**
 * A point in projected map units.
 */
data class MapPoint(val x: Double, val y: Double) : Parcelable {

    fun add(other: MapPoint): MapPoint = MapPoint(x + other.x, y + other.y)

    operator fun plus(other: MapPoint): MapPoint = add(other)

    /**
     * Both coordinates are divided; a divisor of 0 gives infinite or NaN coordinates, not an
     * exception.
     */
    fun dividedBy(divisor: Double): MapPoint = MapPoint(x / divisor, y / divisor)

    /** The vector from this point to [other] (other − this). */
    fun vectorTo(other: MapPoint): MapVector2 = MapVector2(other.x - x, other.y - y)

    /**
     * Straight-line distance in map units; (0,0) to (3,4) gives 5.
     */
    fun distanceTo(other: MapPoint): Double {
        val dx = other.x - x
        val dy = other.y - y
        return sqrt(dx * dx + dy * dy)
    }

    fun translate(vector: MapVector2): MapPoint = MapPoint(x + vector.x, y + vector.y)

    /**
     * The inverse of translate: subtracting the same vector gives back the point that was
     * translated.
     */
    fun subtractVector(vector: MapVector2): MapPoint = MapPoint(x - vector.x, y - vector.y)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
    }

    class Factory {
        /** Reads `[x, y]`. */
        fun fromJsonArray(array: JSONArray): MapPoint = MapPoint(array.getDouble(0), array.getDouble(1))
    }

    companion object {
        @JvmField
        val FACTORY = Factory()

        @JvmField
        val CREATOR: Parcelable.Creator<MapPoint> = object : Parcelable.Creator<MapPoint> {
            // Reads x before y, the order writeToParcel writes them; the other order would swap
            // the axes.
            override fun createFromParcel(parcel: Parcel): MapPoint = MapPoint(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int): Array<MapPoint?> = arrayOfNulls(size)
        }
    }
}
