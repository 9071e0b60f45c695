/*
 * Holds a display text either as language-keyed variants or as a single plain string. fromJson
 * picks the case from the JSON shape. Each case parcels its own state and exposes its companion as
 * the CREATOR field, so either can be restored through readParcelable.
 */
package io.attractions.renvelor.model.map

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

sealed class Localizable: Parcelable {

    companion object {
        /**
         * An object value such as {"en":"Hall","de":"Halle"} gives Localized with two variants. A
         * plain value such as "Hall" gives Unlocalized("Hall"). A missing key makes getString
         * throw.
         */
        fun fromJson(jsonValue: JSONObject, paramName: String): Localizable {
            return jsonValue.optJSONObject(paramName)?.let { Localized(it) } ?: Unlocalized(jsonValue.getString(paramName))
        }
    }

    data class Localized(val variants: Map<String, String>) : Localizable() {
        constructor(parcel: Parcel): this(
            LinkedHashMap<String, String>().also {
                // readMap fills the LinkedHashMap in the order writeMap wrote the entries, so
                // variant order survives a round trip.
                parcel.readMap(it, String::class.java.classLoader)
            }
        )

        /**
         * Every key of the JSON object becomes a variant, read with getString, in the order the
         * keys iterate.
         */
        constructor(jsonObject: JSONObject): this(
            LinkedHashMap<String, String>().also {
                for (key in jsonObject.keys()) {
                    it[key] = jsonObject.getString(key)
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the variants map that the Parcel constructor above reads back with readMap.
            parcel.writeMap(variants)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion doubles as the creator; CREATOR = this exposes it as the static field
         * Android reflects on.
         */
        companion object LocalizedCreator : Parcelable.Creator<Localized> {
            override fun createFromParcel(parcel: Parcel): Localized {
                return Localized(parcel)
            }

            override fun newArray(size: Int): Array<Localized?> {
                return arrayOfNulls(size)
            }

            @JvmField
            val CREATOR = this
        }
    }

    data class Unlocalized(val value: String) : Localizable() {
        /**
         * Throws if the parcel holds a null string where the value should be.
         */
        constructor(parcel: Parcel): this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Mirrors LocalizedCreator so both cases restore through the CREATOR field.
         */
        companion object UnlocalizedCreator : Parcelable.Creator<Unlocalized> {
            override fun createFromParcel(parcel: Parcel): Unlocalized {
                return Unlocalized(parcel)
            }

            override fun newArray(size: Int): Array<Unlocalized?> {
                return arrayOfNulls(size)
            }

            @JvmField
            val CREATOR = this
        }

    }
}
