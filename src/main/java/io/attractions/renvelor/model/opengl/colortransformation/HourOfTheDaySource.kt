/*
 * Yields the hour of the day as a fractional Float, computed from a calendar source by System or
 * held constant by Fixed. Both are Parcelable. System nests its calendar source as a Parcelable
 * together with its class name, Fixed writes a single float, and each private constructor reads
 * back exactly what its writeToParcel wrote.
 */
package io.attractions.renvelor.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable

import java.util.Calendar

sealed interface HourOfTheDaySource : () -> Float, Parcelable {

    // HourOfTheDaySource.System
    data class System(private val calendarSource: CalendarSource) : HourOfTheDaySource {
        /**
         * Minutes and seconds are added as fractions of an hour, so 14:30:36 gives 14 + 0.5 + 0.01
         * = 14.51. The source is invoked once, so all three fields come from the same reading.
         */
        override fun invoke(): Float = with(calendarSource()) {
            get(Calendar.HOUR_OF_DAY) +
                get(Calendar.MINUTE) / 60.0f +
                get(Calendar.SECOND) / 3600.0f
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeParcelable(calendarSource, flags)

        private constructor(parcel: Parcel) : this(
            parcel.readParcelable<Parcelable>(CalendarSource::class.java.classLoader) as CalendarSource
        )

        companion object {
            @JvmField
            val CREATOR = SystemCreator()
        }

        class SystemCreator : Parcelable.Creator<System> {
            override fun createFromParcel(parcel: Parcel): System =
                System(parcel)

            override fun newArray(size: Int): Array<System?> =
                arrayOfNulls(size)
        }
    }

    // HourOfTheDaySource.Fixed
    data class Fixed(private val hourOfTheDay: Float) : HourOfTheDaySource {
        override fun invoke(): Float = hourOfTheDay

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeFloat(hourOfTheDay)

        private constructor(parcel: Parcel) : this(parcel.readFloat())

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
