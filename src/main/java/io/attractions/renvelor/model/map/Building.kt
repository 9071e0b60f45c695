/*
 * Turns building JSON into a Building with its name, influence area and span and its levels, and
 * lets Android Parcel copy the whole tree between components. fromJson only requires an id and a
 * name. A missing influence area, influence span or level array falls back to Everywhere, Always
 * or an empty list. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The nested Localizable, MapRegion, InfluenceSpan and Level values are written
 * through their own Parcelable code.
 */
package io.attractions.renvelor.model.map

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

data class Building(
    val id: String,
    val name: Localizable,
    val influenceArea: MapRegion,
    val influenceSpan: InfluenceSpan,
    val levels: List<Level>
): Parcelable {
    /**
     * Reads id, name, area, span and levels in the same order writeToParcel writes them, so
     * reordering either side corrupts the data; each `!!` throws if a null was stored.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(Localizable::class.java.classLoader)!!,
        parcel.readParcelable(MapRegion::class.java.classLoader)!!,
        parcel.readParcelable(InfluenceSpan::class.java.classLoader)!!,
        mutableListOf<Level>().apply {
            // Fills the temporary list through Level.CREATOR, the counterpart of writeTypedList;
            // toList then gives the class a read-only list.
            parcel.readTypedList(this, Level.CREATOR)
        }.toList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(name, flags)
        parcel.writeParcelable(influenceArea, flags)
        parcel.writeParcelable(influenceSpan, flags)
        parcel.writeTypedList(levels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromJson(building: JSONObject): Building {
            // optJSONObject yields null when the key is missing or isn't an object, so either case
            // falls back to Everywhere.
            val influenceAreaValue =
                building
                    .optJSONObject("influenceArea")
                    ?.let(MapRegion::parse)
                    ?: MapRegion.Everywhere
            // Both an absent key and an explicit JSON null give Always; a value such as 250 gives
            // Circle(250.0), and getDouble throws if the value can't be read as a number.
            val influenceSpanValue =
                if (building.has("influenceSpan") && !building.isNull("influenceSpan")) {
                    InfluenceSpan.Circle(building.getDouble("influenceSpan"))
                } else {
                    InfluenceSpan.Always
                }
            val levelsList = mutableListOf<Level>()
            // Without a levels array the building has no levels; each element must be an object,
            // or getJSONObject throws, and the JSON order is kept.
            building.optJSONArray("levels")?.let {array ->
                for (index in 0 until array.length()) {
                    levelsList.add(Level.fromJson(array.getJSONObject(index)))
                }
            }
            return Building(
                building.getString("id"),
                Localizable.fromJson(building, "name"),
                influenceAreaValue,
                influenceSpanValue,
                levelsList
            )
        }

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Building> {
            override fun createFromParcel(parcel: Parcel) = Building(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Building>(size)
        }

    }
}
