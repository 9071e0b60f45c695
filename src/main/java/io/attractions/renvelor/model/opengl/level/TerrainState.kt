/*
 * A Parcelable wrapper around a parcelable terrain configuration context. The context is exposed
 * under its general type, while writing and reading go through the private parcelable field.
 */
package io.attractions.renvelor.model.opengl.level

import android.os.Parcel
import android.os.Parcelable
import io.attractions.renvelor.context.TerrainConfigurationContext

data class TerrainState(private val terrainConfigurationContextParcelable: TerrainConfigurationContext.Companion.Parcelable): Parcelable {
    /**
     * Refers to the same object as the constructor argument, typed as the wider context so that
     * callers do not depend on the parcelable subtype.
     */
    val terrainConfigurationContext: TerrainConfigurationContext = terrainConfigurationContextParcelable

    /**
     * A null value, or a value of another type, in the parcel throws at this cast.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<Parcelable>(
                    TerrainConfigurationContext.Companion.Parcelable::class.java.classLoader
            ) as TerrainConfigurationContext.Companion.Parcelable
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(terrainConfigurationContextParcelable, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TerrainState> {
        override fun createFromParcel(parcel: Parcel): TerrainState = TerrainState(parcel)

        override fun newArray(size: Int): Array<TerrainState?> = arrayOfNulls(size)
    }
}
