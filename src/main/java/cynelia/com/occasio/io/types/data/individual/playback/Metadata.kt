/*
 * Carries an optional playback duration and moves it between JSON, JavaScript values and a Parcel.
 * A missing duration stays null on every path and is left out when written to a map or to JSON.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import org.json.JSONObject

class Metadata(val duration: TimeInterval?) : Parcelable {
    companion object {
        @JvmField val CREATOR = MetadataCreator()
    }

    /**
     * optDouble yields NaN when the key is absent or not numeric, so NaN is turned into a null
     * duration instead of being stored.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.optDouble("duration").let {
        if (it.isNaN()) null else TimeInterval(it)
    })

    constructor(javaScriptValue: JavaScriptValue) : this(javaScriptValue.getProperty("duration")?.asNumber()?.let {
        TimeInterval(it)
    })

    class MetadataCreator : Parcelable.Creator<Metadata> {
        override fun createFromParcel(source: Parcel): Metadata = Metadata(source.readParcelable<TimeInterval>(Metadata::class.java.classLoader))
        override fun newArray(size: Int): Array<Metadata?> = arrayOfNulls(size)
    }

    fun addToMap(map: HashMap<String, JavaScriptValue>) {
        duration?.let { map["duration"] = JavaScriptValueFactory.create(it) }
    }

    fun addToJson(json: JSONObject) {
        duration?.let { json.put("duration", it.toDouble()) }
    }

    override fun describeContents() = 0
    /**
     * The duration is written as a nested Parcelable, so a null duration comes back as null
     * through readParcelable in the creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(duration, flags)
    }
}
