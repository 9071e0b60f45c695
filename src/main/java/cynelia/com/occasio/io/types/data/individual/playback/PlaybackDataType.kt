/*
 * Wraps a PlaybackImplementation as a data type that can be built from a JavaScript value, a
 * string primitive or a Parcel. Description lookup, JavaScript conversion and primitive output are
 * handed to the wrapped implementation. A value carrying a UUID becomes a MediaReference; anything
 * else is treated as a runtime description that holds a URL. Equality compares the wrapped
 * implementations by value, and parcelling goes through ParcelCodec, so the read in CREATOR must
 * mirror the write.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import app.types.TypeHashes
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.update_notifications.IUpdatables
import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelCodec
import java.util.UUID

class PlaybackDataType(private val implementation: PlaybackImplementation) : Type.Data {
    companion object {
        @JvmField val CREATOR = object : Creator.Data<PlaybackDataType>() {
            override fun createFromParcel(source: Parcel): PlaybackDataType {
                val implementation: PlaybackImplementation = ParcelCodec.read(source, PlaybackImplementation::class.java)!!
                return PlaybackDataType(implementation)
            }
            override fun newArray(size: Int): Array<PlaybackDataType?> = arrayOfNulls(size)
            // An object with a string 'uuid' property becomes a media reference. Any other object
            // must describe a URL, and a missing 'url' is rethrown as Creator.InvalidPrimitive.
            // Values without properties give null.
            override fun with(javaScriptValue: JavaScriptValue): PlaybackDataType? {
                return if (javaScriptValue.canRetrieveProperties()) {
                    val uuid = javaScriptValue.getProperty("uuid")?.asString()
                    if (uuid != null) {
                        PlaybackDataType(PlaybackImplementation.MediaReference(uuid))
                    } else {
                        try {
                            PlaybackDataType(PlaybackImplementation.Runtime(javaScriptValue))
                        } catch (ex: CorruptPrimitive) {
                            throw Creator.InvalidPrimitive(ex)
                        }
                    }
                } else {
                    null
                }
            }
            // Tries the string first as a UUID and then as a JSON runtime description; for
            // example, "abc" fails both parses and yields null.
            override fun withPrimitive(wrapper: PrimitiveWrapper): PlaybackDataType? {
                if (wrapper !is PrimitiveWrapper.String) throw IncorrectPrimitiveType()
                val manifestString = wrapper.value
                try {
                    // This call only checks the format, and the original string is kept as the
                    // reference.
                    UUID.fromString(manifestString)
                    return PlaybackDataType(PlaybackImplementation.MediaReference(manifestString!!))
                } catch (ex: Exception) { }
                // if we couldn't parse a UUID, it *might* be a runtime description, so try that
                try {
                    // Runtime throws CorruptPrimitive for a JSON object without 'url'. Only
                    // JSONException is caught here, so that case reaches the caller.
                    return PlaybackDataType(PlaybackImplementation.Runtime(JSONObject(manifestString)))
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                return null
            }
        }
    }

    fun getDescription(updatables: IUpdatables): PlaybackDescription = implementation.getDescription(updatables)

    override fun createJavaScriptValue() = implementation.createJavaScriptValue()

    override fun getPrimitiveWrapper(): PrimitiveWrapper.String = implementation.getPrimitiveWrapper()

    override fun describeContents() = TypeHashes.hashOf(this)
    override fun equals(other: Any?): Boolean {
        if (other !is PlaybackDataType) return false
        return implementation.isSameValue(other.implementation)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelCodec.write(dest, flags, implementation)
    }
}
