/*
 * Holds a master elevation and the list of terrain configurations. It can derive a TerrainState
 * from them on each read of terrainState. create returns a private Impl that is also an Android
 * Parcelable. That lets the context be written to a Parcel and rebuilt from it: writeToParcel
 * stores the double and then the typed list, and the private constructor reads them back in that
 * same order.
 */
package io.attractions.renvelor.context

import android.os.Parcel
import io.attractions.renvelor.model.opengl.level.TerrainConfiguration
import io.attractions.renvelor.model.opengl.level.TerrainState

interface TerrainConfigurationContext {
    val masterElevation: Double
    val terrainConfigurations: List<TerrainConfiguration>
    val terrainState: TerrainState

    companion object {
        fun create(
            masterElevation: Double,
            terrainConfigurations: List<TerrainConfiguration>,
        ): TerrainConfigurationContext = Impl(masterElevation, terrainConfigurations)

        private class Impl(
            override val masterElevation: Double,
            override val terrainConfigurations: List<TerrainConfiguration>,
        ) : Parcelable {
            // The order of reads must match writeToParcel. The `!!` throws if the Parcel yields a
            // null list.
            private constructor(parcel: Parcel) : this(
                parcel.readDouble(),
                parcel.createTypedArrayList(TerrainConfiguration.CREATOR)!!.toList()
            )

            override val terrainState: TerrainState
                get() = TerrainState(this)

            override fun describeContents(): Int = 0
            // Double.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // keeps equals consistent with Double.hashCode.
            override fun equals(other: Any?): Boolean =
                other is Impl &&
                    other.masterElevation.compareTo(this.masterElevation) == 0 &&
                    other.terrainConfigurations == this.terrainConfigurations

            override fun hashCode(): Int = 31 * masterElevation.hashCode() + terrainConfigurations.hashCode()
            override fun toString(): String =
                "Impl(masterElevation=$masterElevation, terrainConfigurations=$terrainConfigurations)"

            override fun writeToParcel(
                parcel: Parcel,
                flags: Int,
            ) {
                parcel.writeDouble(masterElevation)
                parcel.writeTypedList(terrainConfigurations)
            }

            // Android rebuilds a Parcelable through a static field named CREATOR, which a
            // companion object of this name provides.
            companion object CREATOR : android.os.Parcelable.Creator<Impl> {
                override fun createFromParcel(parcel: Parcel): Impl = Impl(parcel)

                override fun newArray(size: Int): Array<Impl?> = arrayOfNulls(size)
            }
        }

        interface Parcelable : TerrainConfigurationContext, android.os.Parcelable
    }
}
