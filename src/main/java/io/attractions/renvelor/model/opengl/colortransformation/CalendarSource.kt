package io.attractions.renvelor.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable

import java.util.Calendar
import java.util.TimeZone

/**
 * Gives the calendar whose hour of the day drives a time-of-day colour transformation.
 */
sealed interface CalendarSource : () -> Calendar, Parcelable {

    /** The current time in [timeZone]. */
    data class System(private val timeZone: TimeZone) : CalendarSource {
        override fun invoke(): Calendar = Calendar.getInstance(timeZone)

        override fun describeContents(): Int = 0

        /** The time zone travels as its id. */
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(timeZone.id)

        private constructor(parcel: Parcel) : this(TimeZone.getTimeZone(parcel.readString()!!))

        companion object {
            @JvmField
            val CREATOR = SystemCreator()
        }

        class SystemCreator : Parcelable.Creator<System> {
            override fun createFromParcel(parcel: Parcel): System = System(parcel)

            override fun newArray(size: Int): Array<System?> = arrayOfNulls(size)
        }
    }
}
