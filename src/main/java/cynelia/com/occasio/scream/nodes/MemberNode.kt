/*
 * Evaluates a chain of member names against the value of an inner node. A Definition is inflated
 * from JSON with an "object" node definition and a "members" string array, goes through a Parcel
 * in that same order, and construct builds the inner node first. Evaluation then walks the member
 * list one index at a time, adding every UpdatingType it meets to updatables and mapping the walk
 * over collections element by element.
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

class MemberNode private constructor(private val objectNode: Node, private val members: List<String>): Node() {

    // | Static

    companion object {

        // | Const

        const val TYPE = "member"
    }

    // | JSON

    class Definition(
        private val objectNodeDefinition: Node.Definition,
        private val members: List<String>): Node.Definition {
        companion object {

            // | Creator

            @JvmField val CREATOR: Parcelable.Creator<MemberNode.Definition> = object: Parcelable.Creator<MemberNode.Definition> {
                override fun createFromParcel(source: Parcel): MemberNode.Definition {
                    // The object definition is read before the string array because writeToParcel
                    // writes them in that order; changing one side alone breaks the round trip.
                    val objectNodeDefinition = ParcelCodec.read(source, Node.Definition::class.java)!!
                    return MemberNode.Definition(
                        objectNodeDefinition,
                        source.createStringArray()!!.toList())
                }

                override fun newArray(size: Int): Array<MemberNode.Definition?> {
                    return arrayOfNulls(size)
                }
            }

            // | Inflation

            @Throws(JSONException::class)
            fun from(json: JSONObject): MemberNode.Definition {
                val memberPath = json.getJSONArray("members")
                val members = ArrayList<String>()
                // An empty array gives the range 0..-1, which runs no iterations, so members stays
                // empty and evaluation returns the object value unchanged.
                for (ii in 0..memberPath.length() - 1) {
                    members.add(memberPath.getString(ii))
                }
                return Definition(
                    Node.Definition.from(json.getJSONObject("object")),
                    members)
            }
        }

        // | Construction

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return MemberNode(objectNodeDefinition.construct(viewContextContainer), members)
        }

        // | Parcelable Implementation

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelCodec.write(dest, flags, objectNodeDefinition)
            dest.writeStringArray(members.toTypedArray())
        }
    }

    // | Evaluation

    private fun lookup(origin: Type.Any?, memberIndex: Int, updatables: IUpdatables): Type.Any? {
        // Registration comes before the end check, so the final value of the chain is also added
        // when it is an UpdatingType.
        if (origin is UpdatingType) {
            updatables.add(origin)
        }
        if (memberIndex == members.size) {
            return origin
        }
        // A collection does not use up a member index: each element is looked up with the same
        // index and null results are dropped. Example: members ["a"] over a two-element collection
        // whose second element's subscript gives null yields a one-element collection.
        if (origin is ImmutableCollection<*>) {
            val newValues = ArrayList<Type.Any>()
            for (subValue in origin.values) {
                val lookupValue = lookup(subValue, memberIndex, updatables)
                if (lookupValue != null) {
                    newValues.add(lookupValue)
                }
            }
            return ImmutableCollection(newValues)
        }
        else if (origin is Type.Member) {
            // Only a Member advances the index by one; any other value, including null, before the
            // end of the list ends the lookup with null.
            return lookup(origin.subscript(members[memberIndex], updatables), memberIndex + 1, updatables)
        }
        else {
            return null
        }
    }

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        return lookup(objectNode.value(updatables), 0, updatables)
    }
}
