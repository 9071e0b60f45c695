/*
 * An immutable 2D displacement in map units with dot product, length, scaling and sign flip.
 * addToPoint moves a MapPoint by it, and it is parceled as x then y.
 */
package io.attractions.positioning.model.coordinate.mapvector

import android.os.Parcel
import android.os.Parcelable
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import kotlin.math.sqrt

/**
 * A displacement in projected map units.
 */
data class MapVector2(val x: Double, val y: Double) : Parcelable {

    /**
     * Zero for perpendicular vectors: (1,0)·(0,2) is 0, while (3,4)·(3,4) is 25, the squared
     * length.
     */
    fun dot(other: MapVector2): Double = x * other.x + y * other.y

    /** The Euclidean length. */
    val length: Double
        get() = sqrt(x * x + y * y)

    fun dividedBy(divisor: Double): MapVector2 = MapVector2(x / divisor, y / divisor)

    operator fun times(factor: Double): MapVector2 = MapVector2(x * factor, y * factor)

    fun negate(): MapVector2 = MapVector2(-x, -y)

    /**
     * Gives the same point as MapPoint.translate with this vector.
     */
    fun addToPoint(point: MapPoint): MapPoint = MapPoint(point.x + x, point.y + y)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapVector2> = object : Parcelable.Creator<MapVector2> {
            override fun createFromParcel(parcel: Parcel): MapVector2 = MapVector2(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int): Array<MapVector2?> = arrayOfNulls(size)
        }
    }
}
