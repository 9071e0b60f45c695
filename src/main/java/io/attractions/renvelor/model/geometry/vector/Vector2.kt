/*
 * Holds a 2D float vector with component-wise arithmetic and Parcelable support. It can also be
 * built from a MapVector2 by converting that vector's x and y to Float.
 */
package io.attractions.renvelor.model.geometry.vector

import android.os.Parcel
import android.os.Parcelable

import io.attractions.positioning.model.coordinate.mapvector.MapVector2

import kotlin.math.sqrt

data class Vector2(val x: Float, val y: Float) : Parcelable {

    constructor(mapVector: MapVector2): this(
        x = mapVector.x.toFloat(),
        y = mapVector.y.toFloat()
    )

    private constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat()
    )

    operator fun plus(other: Vector2) = Vector2(
        x + other.x,
        y + other.y
    )

    operator fun minus(other: Vector2) = Vector2(
        x - other.x,
        y - other.y
    )

    /**
     * Scales both components by one number, for example (2, 3) times 2 gives (4, 6).
     */
    operator fun times(scale: Float) = Vector2(
        x * scale,
        y * scale,
    )

    /**
     * Multiplies component by component, for example (2, 3) and (4, 5) give (8, 15).
     */
    fun multiply(other: Vector2) = Vector2(
        x * other.x,
        y * other.y
    )

    fun divide(scale: Float) = Vector2(
        x / scale,
        y / scale
    )

    /**
     * Computed again on every read, for example (3, 4) gives 5.
     */
    val length: Float
        get() = sqrt(x * x + y * y)

    /**
     * x is written before y to match the read order in the private Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int =
        0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Vector2> {
            override fun createFromParcel(parcel: Parcel) = Vector2(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<Vector2>(size)
        }
    }
}
