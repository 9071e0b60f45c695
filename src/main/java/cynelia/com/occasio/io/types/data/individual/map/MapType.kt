/*
 * Represents a map media item identified by its key and lazily turns the loaded media into a
 * RuntimeMap. Instances are made only through CREATOR, which routes JavaScript values, primitives
 * and parcels into a private Creator.CachingCreator subclass. getRuntimeMap loads the item once
 * and keeps the dependencies registered while loading in its own set, then copies them to every
 * caller; resetItem drops both so the next call loads again.
 */
package cynelia.com.occasio.io.types.data.individual.map

import android.os.Parcel
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.update_notifications.DependencySet
import cynelia.com.occasio.update_notifications.IUpdatables
import bundle.BundleLocation
import mediasource.MediaSource
import io.attractions.renvelor.model.map.MapBundleException
import io.attractions.renvelor.model.map.RuntimeMap

class MapType private constructor(mediaReference: String) : MediaDataType(mediaReference) {

    companion object {

        /**
         * Every path ends in MapCreator, so a key that is not a string primitive throws
         * IncorrectPrimitiveType, except in with(), where the cast failure yields null.
         */
        @JvmField val CREATOR : Creator.Data<MapType> = object : Creator.Data<MapType>() {
            private val creator = MapCreator()
            // Reads the "uuid" property that createJavaScriptValue writes, so a value produced by
            // this class converts back to an equal MapType.
            override fun with(javaScriptValue: JavaScriptValue) : MapType? =
                    try { javaScriptValue.getProperty("uuid")?.asString()?.let { creator.withPrimitive(PrimitiveWrapper.String(it)) as MapType } } catch (classCastException: ClassCastException) { null }
            override fun withPrimitive(value: PrimitiveWrapper?) = creator.withPrimitive(value) as MapType
            override fun createFromParcel(source: Parcel?) = source?.readString()?.let { creator.withPrimitive(PrimitiveWrapper.String(it)) as MapType }
            override fun newArray(size: Int): Array<MapType?> = arrayOfNulls(size)
        }

    }

    private var runtimeMap : RuntimeMap? = null
    /**
     * Collects what loading the item depended on, so later callers still receive those
     * dependencies after the map is cached.
     */
    private var updatables : IUpdatables = DependencySet()

    override fun resetItem() {
        super.resetItem()
        runtimeMap = null
        updatables = DependencySet()
    }

    /**
     * If the bundle throws MapBundleException or loadItem returns null, runtimeMap stays null and
     * the next call tries again.
     */
    fun getRuntimeMap(updatables: IUpdatables) : RuntimeMap? {
        if (runtimeMap == null) {
            loadItem(this.updatables)?.let {
                try {
                    // The kind of bundle location depends on where the media item comes from
                    val bundleLocation: BundleLocation =
                        if (it.source is MediaSource.Embedded) BundleLocation.Embedded(it.uri) else BundleLocation.External(it.uri)
                    runtimeMap = RuntimeMap(bundleLocation)
                } catch (ignored: MapBundleException) {
                }
            }
        }
        // Runs on cache hits too, so each caller's set learns the dependencies even when no load
        // happens.
        updatables.addAll(this.updatables)
        return runtimeMap
    }

    override fun createJavaScriptValue(): JavaScriptValue {
        return JavaScriptEnvironment.getInstance().createValue("Map", mapOf(
                "uuid" to JavaScriptValueFactory.create(key)
        ))
    }

    /**
     * Equality and hashing use only the key, so two instances for the same key are
     * interchangeable.
     */
    override fun equals(other: Any?) = other is MapType? && other != null && key == other.key

    override fun hashCode() = key?.hashCode() ?: 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(key)

    private class MapCreator : Creator.CachingCreator<MapType>() {
        override fun createValue(value: PrimitiveWrapper?): MapType =
                if (value is PrimitiveWrapper.String) MapType(value.value) else throw IncorrectPrimitiveType()
    }
}
