/*
 * Holds an optional title that overrides media metadata. It is built from a manifest JSON object
 * or a JavaScript object, and it is written back out to JavaScript, JSON or a Parcel. A null title
 * is left out of both the JavaScript map and the JSON.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.Localization
import org.json.JSONObject

class MetadataOverrides(val title: String?) : Parcelable {
    companion object {
        @JvmField val CREATOR = MetadataOverridesCreator()
    }

    /**
     * The JSON path resolves the title through Localization, while the JavaScript path takes the
     * property's string as it is.
     */
    constructor(jsonObject: JSONObject) : this(
        title = Localization.nullableLocalisedString(jsonObject, "title")
    )

    constructor(javaScriptValue: JavaScriptValue) : this(
        title = javaScriptValue.getProperty("title")?.asString()
    )

    fun toJavaScriptValue(): JavaScriptValue {
        val map = HashMap<String, JavaScriptValue>()
        if (title != null) map["title"] = JavaScriptValueFactory.create(title)
        return JavaScriptValueFactory.create(map)
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        title?.let { json.put("title", it) }
        return json
    }

    class MetadataOverridesCreator : Parcelable.Creator<MetadataOverrides> {
        override fun createFromParcel(source: Parcel): MetadataOverrides = MetadataOverrides(source.readString())
        override fun newArray(size: Int): Array<MetadataOverrides?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0
    /**
     * writeString accepts null, so readString in the creator restores an absent title as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }
}
