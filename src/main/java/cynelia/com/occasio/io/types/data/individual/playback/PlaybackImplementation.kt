/*
 * Holds a playback value in one of two ways: as a reference to a stored media item by its key, or
 * as a runtime Url description carried inline. Both produce a PlaybackDescription, a JavaScript
 * value and a parcel form. The reference loads its item lazily and caches the derived description
 * until resetItem clears it. isSameValue compares references by key and runtime values by their
 * Url.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.update_notifications.IUpdatables
import org.json.JSONObject

interface PlaybackImplementation : Parcelable {
    class MediaReference(mediaReference: String) : MediaDataType(mediaReference), PlaybackImplementation {
        companion object {
            @JvmField val CREATOR = object : Creator<MediaReference> {
                override fun createFromParcel(source: Parcel): MediaReference = MediaReference(source.readString()!!)
                override fun newArray(size: Int): Array<MediaReference?> = arrayOfNulls(size)
            }
        }

        /**
         * Built on the first getDescription call and cleared by resetItem, so a reloaded item gets
         * a fresh description.
         */
        private var description: PlaybackDescription? = null
        /**
         * Loads the item with the given updatables and builds the description from its manifest. A
         * missing item or manifest throws IllegalArgumentException, and so does a manifest with
         * neither 'url' nor 'file'.
         */
        override fun getDescription(updatables: IUpdatables): PlaybackDescription {
            if (description == null) {
                val mediaItem = this.loadItem(updatables)
                val manifest = mediaItem?.manifest
                if (mediaItem == null || manifest == null) {
                    throw IllegalArgumentException("mMediaItem == null - $key = ${mediaItem?.toString() ?: "null"}")
                }
                description = PlaybackDescription.create(mediaItem, manifest)
            }
            return description!!
        }

        override fun resetItem() {
            // The parent resets the item first, and then the description built from that item is
            // dropped.
            super.resetItem()
            description = null
        }

        override fun createJavaScriptValue(): JavaScriptValue {
            val map = HashMap<String, JavaScriptValue>()
            map["uuid"] = JavaScriptValueFactory.create(key)
            // The JavaScript 'Playback' object holds only the uuid, which PlaybackDataType's
            // with() reads back as a reference.
            return JavaScriptEnvironment.getInstance().createValue("Playback", map)
        }

        override fun isSameValue(otherValue: PlaybackImplementation): Boolean = (otherValue is MediaReference && isSameUuid(otherValue))
        private fun isSameUuid(otherValue: MediaReference): Boolean = (key == otherValue.key)
        /**
         * equals and hashCode both use only key, so they stay consistent with each other.
         */
        override fun equals(other: Any?): Boolean = (other is MediaReference && isSameUuid(other))
        override fun hashCode(): Int = key.hashCode()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
        }
    }
    fun getDescription(updatables: IUpdatables): PlaybackDescription

    fun createJavaScriptValue(): JavaScriptValue

    fun getPrimitiveWrapper(): PrimitiveWrapper.String

    fun isSameValue(otherValue: PlaybackImplementation): Boolean

    class Runtime : PlaybackImplementation {

        /**
         * Rejects JSON without 'url' with CorruptPrimitive, because Url's JSON constructor does
         * not check for it.
         */
        constructor(jsonObject: JSONObject) {
            if (!jsonObject.has("url")) { throw CorruptPrimitive("JSONObject does not contain a 'url' property") }
            url = PlaybackDescription.Url(jsonObject)
        }

        constructor(javaScriptValue: JavaScriptValue) {
            if (!javaScriptValue.hasProperty("url")) { throw CorruptPrimitive("JavaScriptValue does not contain a 'url' property") }
            url = PlaybackDescription.Url(javaScriptValue)
        }

        /**
         * Reads the Url stored by writeToParcel; the non-null assertion throws if none was
         * written.
         */
        constructor(parcel: Parcel) {
            this.url = parcel.readParcelable<PlaybackDescription.Url>(PlaybackDescription.Url::class.java.classLoader)!!
        }

        companion object {
            @JvmField val CREATOR = object : Creator<Runtime> {
                override fun createFromParcel(source: Parcel): Runtime = Runtime(source)
                override fun newArray(size: Int): Array<Runtime?> = arrayOfNulls(size)
            }
        }

        private val url: PlaybackDescription.Url

        override fun getDescription(updatables: IUpdatables) = url

        override fun createJavaScriptValue() = url.toJavaScriptValue()

        override fun isSameValue(otherValue: PlaybackImplementation): Boolean = (otherValue is Runtime && url == otherValue.url)
        /**
         * The primitive is the Url's JSON text, which withPrimitive parses back into a Runtime
         * when the text is not a UUID.
         */
        override fun getPrimitiveWrapper() = PrimitiveWrapper.String(url.toJson().toString())

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(url, flags)
        }
    }
}
