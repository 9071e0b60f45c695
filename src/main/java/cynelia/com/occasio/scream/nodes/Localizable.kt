/*
 * Looks up a single value by a fixed key, independent of the view context and of other nodes. The
 * Definition carries only that key: it is parsed from JSON, parcelled as one string, and passed
 * straight into the node by construct.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

/**
 * Resolves a key from configuration and falls back to getData only when configuration gives
 * null for it.
 */
class Localizable(private val key: String) : Node() {

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        try {
            // The lookup runs again on every evaluate, and nothing is added to updatables here.
            return BaseOccasioApplication.configuration[key] ?: BaseOccasioApplication.getData(key)
        } catch (e: IncorrectPrimitiveType) {
            e.printStackTrace()
        } catch (e: CorruptPrimitive) {
            e.printStackTrace()
        }

        return null
    }

    class Definition(private val key: String) : Node.Definition {

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return Localizable(key)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
        }

        companion object {

            fun from(json: JSONObject): Definition {
                // "key" is required; getString throws if it is missing or null.
                val key = json.getString("key")
                return Definition(key)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel): Definition {
                    return Definition(source.readString()!!)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        const val TYPE = "localizable"
    }
}
