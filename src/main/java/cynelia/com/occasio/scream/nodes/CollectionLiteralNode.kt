/*
 * Represents a collection literal whose members are arbitrary expressions. from parses one member
 * definition per entry of "members", and construct builds a node for each against the same view
 * context container. evaluate then collects every member's value, in order, into a new
 * ImmutableCollection.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelCodec

/**
 * This class represents an immutable collection whose members are defined by arbitrary expressions
 */
class CollectionLiteralNode private constructor(val memberNodes: List<Node>) : Node() {

    /**
     * A fresh list is built on each call, so the result reflects the members' current values. Null
     * member values are kept as entries, so a literal with three members always yields three
     * elements.
     */
    override fun evaluate(updatables: IUpdatables): Type.Any {
        val value = mutableListOf<Type.Any?>()
        memberNodes.forEach {
            value.add(it.value(updatables))
        }
        return ImmutableCollection(value)
    }

    class Definition(private val memberNodeDefinitions: List<Node.Definition>) : Node.Definition {
        override fun construct(viewContextContainer: ViewContextContainer): Node {
            val memberNodes = mutableListOf<Node>()
            memberNodeDefinitions.forEach {
                memberNodes.add(it.construct(viewContextContainer))
            }
            return CollectionLiteralNode(memberNodes)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the member definitions are written, and CREATOR reads them back with the
            // matching readList call, so a rebuilt definition has the same members in the same
            // order.
            ParcelCodec.writeList(parcel, memberNodeDefinitions)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(parcel: Parcel): Definition {
                    return Definition(ParcelCodec.readList(parcel, Node.Definition::class.java))
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }

            @Throws(JSONException::class)
            fun from(json: JSONObject): Definition {
                val memberNodeDefinitions = mutableListOf<Node.Definition>()
                // getJSONArray throws a JSONException when "members" is absent, while an empty
                // array is accepted and evaluates to an empty collection.
                val membersJsonArray = json.getJSONArray("members")
                (0 until membersJsonArray.length()).forEach {
                    memberNodeDefinitions.add(Node.Definition.from(membersJsonArray.getJSONObject(it)))
                }
                return Definition(memberNodeDefinitions)
            }
        }
    }

    companion object {
        const val TYPE = "collection_literal"
    }
}
