/*
 * Holds an RGBA colour as four floats, built from separate channels, from a Color3 plus alpha, or
 * from a packed Android colour int. It adds component-wise arithmetic and a float-array view, and
 * it parcels in the same r, g, b, a order in both directions.
 */
package io.attractions.renvelor.model.color

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import io.attractions.utils.UnsynchronizedLazy

data class Color4(val r: Float, val g: Float, val b: Float, val a: Float) : Parcelable {

    constructor(rgb: Color3, a: Float) : this(rgb.r, rgb.g, rgb.b, a)

    /**
     * Each 0..255 channel of the packed int is scaled into 0..1; for example, alpha 255 becomes 1f
     * and 128 becomes about 0.502f.
     */
    constructor(androidColorInt: Int) : this(
        r = Color.red(androidColorInt) / 255f,
        g = Color.green(androidColorInt) / 255f,
        b = Color.blue(androidColorInt) / 255f,
        a = Color.alpha(androidColorInt) / 255f,
    )

    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * Built once at construction from the first three channels, so alpha is dropped.
     */
    val rgb = Color3(r, g, b)

    /**
     * There is no clamping, so results can leave 0..1; for example, r 0.8 plus 0.5 gives 1.3.
     */
    operator fun plus(other: Color4) = Color4(
        r + other.r,
        g + other.g,
        b + other.b,
        a + other.a
    )

    operator fun minus(other: Color4) = Color4(
        r - other.r,
        g - other.g,
        b - other.b,
        a - other.a
    )

    /**
     * The array lists the channels in r, g, b, a order.
     */
    private val asFloatArrayLazy = UnsynchronizedLazy {
        floatArrayOf(r, g, b, a)
    }
    val asFloatArray by asFloatArrayLazy

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(r)
        parcel.writeFloat(g)
        parcel.writeFloat(b)
        parcel.writeFloat(a)
    }

    override fun describeContents(): Int =
        0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Color4> {
            override fun createFromParcel(parcel: Parcel) = Color4(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<Color4>(size)
        }
    }
}
