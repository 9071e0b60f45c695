/*
 * Yields a named collection from the application-wide schema. The definition carries only the
 * collection name, and each evaluation looks that name up again and returns its immutable view for
 * the given updatables. The view context container passed to construct plays no part.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject

/**
 * This class represents an immutable collection from the instance context.
 */
class CollectionNode(private val collectionName: String) : Node() {

    override fun evaluate(updatables: IUpdatables): Type.Any {
        // The lookup runs on each evaluation, not at construction, so the node returns whatever
        // collection the schema holds under that name at the time of the call.
        return BaseOccasioApplication.schema.getCollection(collectionName).immutableCollection(updatables)
    }

    class Definition(private val collectionName: String) : Node.Definition {
        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return CollectionNode(collectionName)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(collectionName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(parcel: Parcel): Definition {
                    // The name read from the parcel is asserted non-null, so a parcel holding a
                    // null string throws here.
                    return Definition(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }

            @Throws(JSONException::class)
            fun from(json: JSONObject): Definition {
                // getString throws a JSONException when "name" is missing.
                return Definition(json.getString("name"))
            }
        }
    }

    companion object {
        const val TYPE = "collection"
    }
}
