/*
 * Wraps a fixed Enumeration built from a JSON "name" string as a constant node. The Definition
 * holds that enumeration, writes it to a Parcel with ParcelCodec and reads it back, and construct
 * hands the same instance to each new TagNode it creates.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable.Creator

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONException
import org.json.JSONObject

import parcel.ParcelCodec

class TagNode private constructor(private val tag: Enumeration): Node() {

    // | Static

    companion object {

        // | Const

        const val TYPE = "tag"
    }

    // | JSON

    class Definition(internal val tag: Enumeration): Node.Definition {
        companion object {

            // | Creator

            @JvmField val CREATOR: Creator<TagNode.Definition> = object: Creator<TagNode.Definition> {
                override fun createFromParcel(source: Parcel): TagNode.Definition {
                    // The non-null assertion throws when the codec gives null, so a parcel without
                    // a tag fails while being read rather than later during evaluation.
                    return TagNode.Definition(ParcelCodec.read(source, Enumeration::class.java)!!)
                }

                override fun newArray(size: Int): Array<TagNode.Definition?> {
                    return arrayOfNulls(size)
                }
            }

            // | Inflation

            @Throws(JSONException::class)
            fun from(json: JSONObject): TagNode.Definition {
                return Definition(Enumeration(json.getString("name")))
            }
        }

        // | Construction

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return TagNode(tag)
        }

        // | Parcelable Implementation

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelCodec.write(dest, flags, tag)
        }
    }

    // | Evaluation

    override fun evaluate(updatables: IUpdatables): Enumeration {
        // Returns the stored instance on every call and never touches updatables, so a tag
        // registers nothing for updates.
        return tag
    }
}
