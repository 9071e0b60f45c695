/*
 * Bundles the camera, terrain, building and effects states into one Parcelable snapshot of a map
 * view. writeToParcel stores the four nested states in a fixed order. CREATOR.createFromParcel
 * calls the private constructor, which reads them back in that order, so every member must be
 * non-null when written.
 */
package io.attractions.renvelor.model.state

import android.os.Parcel
import android.os.Parcelable
import io.attractions.renvelor.model.opengl.building.BuildingState
import io.attractions.renvelor.model.opengl.colortransformation.EffectsManagerState
import io.attractions.renvelor.model.opengl.level.TerrainState

data class MapViewState(
        val cameraPositionState: CameraPositionState,
        val terrainState: TerrainState,
        val buildingState: BuildingState,
        val effectsManagerState: EffectsManagerState
) : Parcelable {

    /**
     * The read order must match writeToParcel. Each nested state is read with its own class
     * loader, and !! throws if a null was written.
     */
    private constructor(inputParcel: Parcel) : this(
            inputParcel.readParcelable<CameraPositionState>(CameraPositionState::class.java.classLoader)!!,
            inputParcel.readParcelable<TerrainState>(TerrainState::class.java.classLoader)!!,
            inputParcel.readParcelable<BuildingState>(BuildingState::class.java.classLoader)!!,
            inputParcel.readParcelable<EffectsManagerState>(EffectsManagerState::class.java.classLoader)!!
    )

    /**
     * Returning zero reports that no special contents, such as file descriptors, are written.
     */
    override fun describeContents() = 0

    /**
     * The same flags are passed unchanged to each nested state's own writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cameraPositionState, flags)
        parcel.writeParcelable(terrainState, flags)
        parcel.writeParcelable(buildingState, flags)
        parcel.writeParcelable(effectsManagerState, flags)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<MapViewState> {
        override fun createFromParcel(parcel: Parcel): MapViewState {
            return MapViewState(parcel)
        }

        /**
         * Returns an array of nulls that the platform fills with deserialized states.
         */
        override fun newArray(size: Int): Array<MapViewState?> {
            return arrayOfNulls(size)
        }
    }

}
