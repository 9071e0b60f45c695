/*
 * Holds a camera pose as a Parcelable so it can be written to an Android Parcel and restored from
 * one. The pose is a map position, rotation, tilt, span factor and an optional level.
 */
package io.attractions.renvelor.model.state

import android.os.Parcel
import android.os.Parcelable
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint

data class CameraPositionState(
        val position: MapPoint,
        val rotation: Double,
        val tilt: Double,
        val spanFactor: Double,
        val levelId: LevelId?
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The position must be
     * non-null or !! throws, while levelId may come back null.
     */
    private constructor(inputParcel: Parcel) : this(
            inputParcel.readParcelable<MapPoint>(MapPoint::class.java.classLoader)!!,
            inputParcel.readDouble(),
            inputParcel.readDouble(),
            inputParcel.readDouble(),
            inputParcel.readParcelable(LevelId::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any change to this write order needs the same change in the private constructor, or the
        // fields will be read into the wrong properties.
        parcel.writeParcelable(position, flags)
        parcel.writeDouble(rotation)
        parcel.writeDouble(tilt)
        parcel.writeDouble(spanFactor)
        parcel.writeParcelable(levelId, flags)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<CameraPositionState> {
        override fun createFromParcel(parcel: Parcel): CameraPositionState {
            return CameraPositionState(parcel)
        }

        override fun newArray(size: Int): Array<CameraPositionState?> {
            return arrayOfNulls(size)
        }
    }
}
