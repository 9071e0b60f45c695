/*
 * Identifies a terrain as either the single Default instance or an Auxiliary one named by a
 * string. Each case is Parcelable with its own CREATOR, and writeParcelable records the concrete
 * class so that reading picks the matching creator.
 */
package io.attractions.renvelor.model.opengl.level

import android.os.Parcel
import android.os.Parcelable

sealed interface TerrainId : Parcelable {
    data object Default : TerrainId {
        @JvmField
        val CREATOR: Parcelable.Creator<Default> = object : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default = Default

            override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        // Nothing to write: the single instance is restored on read.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }
    }

    data class Auxiliary(val id: String) : TerrainId {

        /**
         * The !! throws if the parcel yields a null string, so the id is never null after reading.
         */
        private constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion named CREATOR supplies the static field that Android uses to rebuild
         * Auxiliary from its one written string.
         */
        companion object CREATOR : Parcelable.Creator<Auxiliary> {
            override fun createFromParcel(parcel: Parcel): Auxiliary = Auxiliary(parcel)

            override fun newArray(size: Int): Array<Auxiliary?> = arrayOfNulls(size)
        }
    }
}
