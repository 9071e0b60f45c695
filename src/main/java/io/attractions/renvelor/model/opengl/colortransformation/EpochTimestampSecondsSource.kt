/*
 * Supplies an epoch time in seconds on each call. Current reads it from the system clock and Fixed
 * holds it constant. Both can travel in a Parcel: Current writes nothing and comes back as the
 * same singleton, while Fixed writes one double.
 */
package io.attractions.renvelor.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable

import java.util.concurrent.TimeUnit

sealed interface EpochTimestampSecondsSource : () -> Double, Parcelable {

    object Current : EpochTimestampSecondsSource {
        /**
         * The value is truncated to whole seconds before widening, so the result never has a
         * fractional part: 12,999 ms gives 12.0.
         */
        override fun invoke(): Double =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toDouble()

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        @JvmField
        val CREATOR: Parcelable.Creator<Current> =
            object : Parcelable.Creator<Current> {
                override fun createFromParcel(parcel: Parcel): Current =
                    Current
                override fun newArray(size: Int): Array<Current?> = arrayOfNulls(size)
            }
    }

    data class Fixed(private val epochTimestampSeconds: Double) : EpochTimestampSecondsSource {
        override fun invoke(): Double = epochTimestampSeconds

        override fun describeContents(): Int = 0
        /**
         * The private Parcel constructor reads back exactly this one double, so the write and the
         * read must stay in step.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeDouble(epochTimestampSeconds)

        private constructor(parcel: Parcel) : this(parcel.readDouble())

        companion object {
            @JvmField
            val CREATOR = FixedCreator()
        }

        class FixedCreator : Parcelable.Creator<Fixed> {
            override fun createFromParcel(parcel: Parcel): Fixed =
                Fixed(parcel)

            override fun newArray(size: Int): Array<Fixed?> =
                arrayOfNulls(size)
        }
    }
}
