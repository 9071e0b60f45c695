/*
 * Describes one level of a building, parsed from JSON and copied through Parcel like Building. The
 * parcel constructor and writeToParcel must stay in the same field order. The level id is
 * parcelled as its raw string and rewrapped as LevelId.Known on read. The terrain falls back to
 * TerrainId.Default when the JSON names no auxiliary textures.
 */
package io.attractions.renvelor.model.map

import jsonutils.JsonHelper

import android.os.Parcel
import android.os.Parcelable

import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.positioning.model.coordinate.LevelId

import org.json.JSONObject

data class Level(
    val levelId: LevelId.Known,
    val name: Localizable,
    val abbreviatedName: Localizable,
    val levelNumber: Int,
    val terrainId: TerrainId
): Parcelable {
    /**
     * The field order here mirrors writeToParcel: id string, name, abbreviated name, number,
     * terrain.
     */
    private constructor(parcel: Parcel) : this(
        LevelId.Known(parcel.readString()!!),
        parcel.readParcelable(Localizable::class.java.classLoader)!!,
        parcel.readParcelable(Localizable::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readParcelable(TerrainId::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the id string is written; the constructor above wraps it in LevelId.Known again.
        parcel.writeString(levelId.id)
        parcel.writeParcelable(name, flags)
        parcel.writeParcelable(abbreviatedName, flags)
        parcel.writeInt(levelNumber)
        parcel.writeParcelable(terrainId, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromJson(level: JSONObject): Level {
            // Whether auxiliary textures are named decides the terrain; a string such as "rooftop"
            // becomes TerrainId.Auxiliary("rooftop"), and a null from the helper gives
            // TerrainId.Default.
            val terrainIdString = JsonHelper.optStringOrNull(level, "auxiliaryTextures")
            // id, name, abbreviatedName and floorNumber are required and make the parse throw when
            // missing; levelNumber is read from the JSON key "floorNumber".
            return Level(
                LevelId.Known(level.getString("id")),
                Localizable.fromJson(level, "name"),
                Localizable.fromJson(level, "abbreviatedName"),
                level.getInt("floorNumber"),
                terrainIdString?.let(TerrainId::Auxiliary) ?: TerrainId.Default
            )
        }

        /**
         * Android finds this through the static CREATOR field; Building's readTypedList also uses
         * it.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Level> {
            override fun createFromParcel(parcel: Parcel) = Level(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Level>(size)
        }

    }
}
