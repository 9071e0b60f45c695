/*
 * Decides whether a building's influence applies to the current map view, either always or only
 * when the view span fits within a diameter. Each case carries its own parcel creator, so it can
 * be restored through readParcelable.
 */
package io.attractions.renvelor.model.map

import android.os.Parcel
import android.os.Parcelable

import io.attractions.renvelor.context.MapViewFrameContext

sealed class InfluenceSpan: Parcelable {

    // Whether the influence applies to the given map view frame.
    abstract fun isWithin(mapViewFrameContext: MapViewFrameContext): Boolean

    data class Circle(val diameter: Double) : InfluenceSpan() {
        override fun isWithin(mapViewFrameContext: MapViewFrameContext): Boolean {
            // A span equal to the diameter still counts; with diameter 500, a mapSpan of 300 or
            // 500 gives true and 600 gives false.
            return mapViewFrameContext.mapSpan <= diameter
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The diameter is the only state, so createFromParcel reads back just this one double.
            parcel.writeDouble(diameter)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion as the creator and exposing it as the static CREATOR field lets
         * Android restore Circle without a separate object.
         */
        companion object CircleCreator: Parcelable.Creator<Circle> {
            override fun createFromParcel(parcel: Parcel): Circle {
                return Circle(parcel.readDouble())
            }

            override fun newArray(size: Int): Array<Circle?> {
                return arrayOfNulls(size)
            }

            @JvmField
            val CREATOR = this
        }

    }

    /**
     * A singleton with no state, so it writes nothing and its creator returns the same instance,
     * keeping equality checks against Always valid.
     */
    data object Always: InfluenceSpan() {
        override fun isWithin(mapViewFrameContext: MapViewFrameContext): Boolean {
            return true
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        override fun describeContents(): Int {
            return 0
        }

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Always> {
            override fun createFromParcel(parcel: Parcel) = Always
            override fun newArray(size: Int) = arrayOfNulls<Always>(size)
        }

    }

}
