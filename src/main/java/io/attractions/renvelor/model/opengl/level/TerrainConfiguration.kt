/*
 * A Parcelable value holding a terrain id together with its elevation, z-index, two alpha values,
 * a mix colour and a tile pixel ratio. writeToParcel and the private parcel constructor must
 * handle the seven fields in the same order.
 */
package io.attractions.renvelor.model.opengl.level

import android.os.Parcel
import android.os.Parcelable
import io.attractions.renvelor.model.color.Color4

data class TerrainConfiguration(
        val id: TerrainId,
        val elevationAboveDefaultTerrain: Double,
        val zIndex: Int,
        val alpha: Float,
        val layerAlpha: Float,
        val mixColor: Color4,
        val tilePixelRatio: Float,
) : Parcelable {

    /**
     * Reads fields in the exact order writeToParcel writes them. A null or different type in
     * either nested parcelable slot throws at its cast.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<Parcelable>(TerrainId::class.java.classLoader) as TerrainId,
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readParcelable<Parcelable>(Color4::class.java.classLoader) as Color4,
            parcel.readFloat()
    )

    /**
     * Changing this order requires the same change in the parcel constructor, or fields will be
     * read into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(id, flags)
        parcel.writeDouble(elevationAboveDefaultTerrain)
        parcel.writeInt(zIndex)
        parcel.writeFloat(alpha)
        parcel.writeFloat(layerAlpha)
        parcel.writeParcelable(mixColor, flags)
        parcel.writeFloat(tilePixelRatio)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up when it
     * rebuilds the value.
     */
    companion object CREATOR : Parcelable.Creator<TerrainConfiguration> {
        override fun createFromParcel(parcel: Parcel): TerrainConfiguration = TerrainConfiguration(parcel)

        override fun newArray(size: Int): Array<TerrainConfiguration?> = arrayOfNulls(size)
    }
}
