/*
 * A parcelable level with two cases: a known id string, or the single Unknown object. Each case
 * writes its own parcel form with its own CREATOR, so a parcel must be read with the creator of
 * the case that wrote it.
 */
package io.attractions.positioning.model.coordinate

import android.os.Parcel
import android.os.Parcelable

/**
 * The level a position is on: a known level id of the map, or unknown.
 */
sealed class LevelId : Parcelable {

    data class Known(val id: String) : LevelId() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
        }

        companion object CREATOR : Parcelable.Creator<Known> {
            /**
             * The !! throws if the string read back is null.
             */
            override fun createFromParcel(parcel: Parcel): Known = Known(parcel.readString()!!)
            override fun newArray(size: Int): Array<Known?> = arrayOfNulls(size)
        }
    }

    object Unknown : LevelId() {
        override fun describeContents(): Int = 0

        /**
         * Nothing is written; reading back always returns the one Unknown instance.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        override fun toString(): String = "Unknown"

        @JvmField
        val CREATOR: Parcelable.Creator<Unknown> = object : Parcelable.Creator<Unknown> {
            override fun createFromParcel(parcel: Parcel): Unknown = Unknown
            override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)
        }
    }
}
