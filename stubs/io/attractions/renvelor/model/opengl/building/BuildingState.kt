// Stand-in for the map OpenGL renderer layer; it keeps the state it is
// given and draws nothing.
package io.attractions.renvelor.model.opengl.building

import android.os.Parcel
import android.os.Parcelable

/** The saved overlay state: the id of the focused building, null when none is. */
data class BuildingState(val focusedBuildingId: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(focusedBuildingId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BuildingState> {
            override fun createFromParcel(parcel: Parcel) = BuildingState(parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<BuildingState>(size)
        }
    }
}
