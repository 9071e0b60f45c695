/*
 * Describes where playable media comes from, either a remote URL or a file inside a media item.
 * Both variants expose metadata, optional overrides, a location string and resolve. resolve passes
 * the caller's updatables to a per-instance UpdatableValue to get a PlaybackFallbackSource. The
 * factory picks the variant from the manifest's keys. Only the URL variant converts to JavaScript
 * and JSON and can be written to a Parcel.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.data.media.MediaItem
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.update_notifications.IUpdatables
import mediainfo.PlaybackFallbackSource
import mediainfo.UpdatableValue
import org.json.JSONObject

abstract class PlaybackDescription {
    companion object {
        /**
         * 'url' wins when both keys are present, so {"url": …, "file": …} becomes a Url. A
         * manifest with neither key throws IllegalArgumentException.
         */
        fun create(mediaItem: MediaItem, json: JSONObject): PlaybackDescription =
            if (json.has("url")) {
                Url(json)
            } else if (json.has("file")) {
                FileDescription(mediaItem, json)
            } else {
                throw IllegalArgumentException("PlaybackDescription must have either a 'url' or 'file' property")
            }
    }

    abstract val metadata: Metadata
    abstract val metadataOverrides: MetadataOverrides?

    abstract fun resolve(updatables: IUpdatables): PlaybackFallbackSource
    abstract val location: String

    class Url(override val metadata: Metadata, override val metadataOverrides: MetadataOverrides?, private val remoteUrl: String) : PlaybackDescription(), Parcelable {
        /**
         * Without a metadataOverrides object the overrides stay null. 'url' is read with
         * optString, so this constructor does not itself fail when the key is absent.
         */
        constructor(jsonObject: JSONObject) : this(
            metadata = Metadata(jsonObject),
            metadataOverrides = if (jsonObject.optJSONObject("metadataOverrides") != null) MetadataOverrides(jsonObject.optJSONObject("metadataOverrides")) else null,
            remoteUrl = jsonObject.optString("url")
        )

        /**
         * Unlike the JSON constructor, this one throws through the non-null assertions if 'url' is
         * absent or is not a string.
         */
        constructor(javaScriptValue: JavaScriptValue) : this(
            metadata = Metadata(javaScriptValue),
            metadataOverrides = javaScriptValue.getProperty("metadataOverrides")?.let { MetadataOverrides(it) },
            remoteUrl = javaScriptValue.getProperty("url")!!.asString()!!
        )

        companion object {
            @JvmField val CREATOR = UrlCreator()
        }

        /**
         * The source is built once per instance.
         */
        private val source: UpdatableValue = UpdatableValue(MediaSource.UrlSource(remoteUrl))

        override val location: String
            get() = remoteUrl

        override fun resolve(updatables: IUpdatables): PlaybackFallbackSource = source.getValue(updatables)

        fun toJavaScriptValue(): JavaScriptValue {
            val map = HashMap<String, JavaScriptValue>()
            map["url"] = JavaScriptValueFactory.create(remoteUrl)
            metadata.addToMap(map)
            metadataOverrides?.let { map["metadataOverrides"] = it.toJavaScriptValue() }
            return JavaScriptValueFactory.create(map)
        }

        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("url", remoteUrl)
            metadata.addToJson(json)
            metadataOverrides?.let { json.put("metadataOverrides", it.toJson()) }
            return json
        }

        class UrlCreator : Parcelable.Creator<Url> {
            /**
             * Reads in the same order writeToParcel writes: the metadata, a presence flag where 0
             * means no overrides, and then the URL.
             */
            override fun createFromParcel(source: Parcel): Url = Url(Metadata.CREATOR.createFromParcel(source), if (source.readInt() == 0) null else MetadataOverrides.CREATOR.createFromParcel(source), source.readString()!!)
            override fun newArray(size: Int): Array<Url?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            metadata.writeToParcel(dest, flags)
            // The int flag tells the creator whether an overrides block follows, because
            // MetadataOverrides writes no null marker of its own.
            if (metadataOverrides == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                metadataOverrides.writeToParcel(dest, flags)
            }
            dest.writeString(remoteUrl)
        }
    }

    /**
     * Uses the media item to turn the manifest's 'file' name into a path and a content Uri.
     * getString throws JSONException when 'file' is missing.
     */
    class FileDescription(private val mediaItem: MediaItem, manifest: JSONObject) : PlaybackDescription() {
        override val metadata: Metadata = Metadata(manifest)
        override val metadataOverrides: MetadataOverrides? = if (manifest.optJSONObject("metadataOverrides") != null) MetadataOverrides(manifest.optJSONObject("metadataOverrides")) else null

        private val file: String = manifest.getString("file")

        /**
         * Recomputed from the media item on each access rather than cached.
         */
        override val location: String
            get() = mediaItem.getFilePath(file)

        private val source: UpdatableValue = UpdatableValue(MediaSource.UriSource(mediaItem.getFileUri(file)))

        override fun resolve(updatables: IUpdatables): PlaybackFallbackSource = source.getValue(updatables)
    }
}
