package parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Nullable-aware parcel reads and writes by class: single values go through
 * writeParcelable/readParcelable, maps as a Bundle of Parcelables.
 */
object ParcelCodec {

    @JvmStatic
    fun <T : Parcelable> read(parcel: Parcel, type: Class<T>): T? =
            parcel.readParcelable(type.classLoader)

    @JvmStatic
    fun write(parcel: Parcel, flags: Int, value: Parcelable?) =
            parcel.writeParcelable(value, flags)

    /**
     * Reads the list written by writeList (Parcel.writeList); a null list gives an empty one.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> readList(parcel: Parcel, type: Class<T>): List<T> =
            (parcel.readArrayList(type.classLoader) as List<T>?) ?: emptyList()

    @JvmStatic
    fun writeList(parcel: Parcel, list: List<*>?) =
            parcel.writeList(list)

    /**
     * Reads the Bundle written by writeMap; a null Bundle gives an empty map.
     */
    @JvmStatic
    fun <T> readMap(parcel: Parcel, type: Class<T>): Map<String, T?> {
        val bundle = parcel.readBundle(type.classLoader) ?: return emptyMap()
        return bundle.keySet().associateWith { type.cast(bundle.getParcelable<Parcelable>(it)) }
    }

    @JvmStatic
    fun writeMap(parcel: Parcel, any: Map<String, *>?) {
        val bundle = Bundle()
        any?.forEach { (key, value) -> bundle.putParcelable(key, value as Parcelable?) }
        parcel.writeBundle(bundle)
    }

    @JvmStatic
    fun marshall(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun <T> unmarshall(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
