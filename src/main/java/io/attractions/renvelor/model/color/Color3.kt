/*
 * Holds an RGB colour as three floats and makes it Parcelable, so it can be passed through Android
 * bundles and intents; the Parcel constructor reads r, g and b in the same order that
 * writeToParcel writes them.
 */
package io.attractions.renvelor.model.color

import android.os.Parcel
import android.os.Parcelable

data class Color3(val r: Float, val g: Float, val b: Float) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * This write order must match the read order in the Parcel constructor, or the channels come
     * back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(r)
        dest.writeFloat(g)
        dest.writeFloat(b)
    }

    override fun describeContents(): Int =
        0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Color3> {
            override fun createFromParcel(parcel: Parcel) = Color3(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<Color3>(size)
        }
    }
}
