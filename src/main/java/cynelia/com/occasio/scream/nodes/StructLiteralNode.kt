/*
 * Builds a struct value from named member expressions. The Definition reads a "members" array of
 * objects holding a "name" and an "expr" node definition, keeps them in JSON order, and
 * round-trips through a Parcel with the ParcelCodec map methods. construct builds every member
 * node with the same ViewContextContainer, and evaluation evaluates each member and wraps the
 * results in a Struct.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONException
import org.json.JSONObject

import parcel.ParcelCodec

class StructLiteralNode private constructor(private val members: Map<String, Node>): Node() {
    // | Static

    companion object {

        // | Const

        const val TYPE = "struct_literal"
    }

    // | JSON

    class Definition(private val members: Map<String, Node.Definition>): Node.Definition {
        companion object {

            // | Creator

            @JvmField val CREATOR: Parcelable.Creator<StructLiteralNode.Definition> = object: Parcelable.Creator<StructLiteralNode.Definition> {
                override fun createFromParcel(source: Parcel): StructLiteralNode.Definition {
                    // Must mirror the format written by ParcelCodec.writeMap in
                    // writeToParcel.
                    return StructLiteralNode.Definition(ParcelCodec.readMap(source, Node.Definition::class.java) as Map<String, Node.Definition>)
                }

                override fun newArray(size: Int): Array<StructLiteralNode.Definition?> {
                    return arrayOfNulls(size)
                }
            }

            // | Inflation

            @Throws(JSONException::class)
            fun from(json: JSONObject): StructLiteralNode.Definition {
                val membersJSON = json.getJSONArray("members")
                // LinkedHashMap keeps JSON order; a repeated name replaces the earlier value but
                // keeps its first position, so members named a, b, a yield two entries with a
                // bound to the last expression.
                val members = LinkedHashMap<String, Node.Definition>()
                for (ii in 0..membersJSON.length() - 1) {
                    val memberJSON = membersJSON.getJSONObject(ii)
                    members[memberJSON.getString("name")] = Node.Definition.from(memberJSON.getJSONObject("expr"))
                }
                return Definition(members)
            }
        }

        // | Construction

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            // Filled in the definition map's iteration order, so the member nodes keep the JSON
            // order.
            val newMembers = LinkedHashMap<String, Node>(members.size)
            for ((k, v) in members) {
                newMembers[k] = v.construct(viewContextContainer)
            }
            return StructLiteralNode(newMembers)
        }

        // | Parcelable Implementation

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelCodec.writeMap(dest, members)
        }
    }

    // | Evaluation

    override fun evaluate(updatables: IUpdatables): Struct {
        // A HashMap is used here, so the order kept in members is not carried into the Struct; a
        // member evaluating to null is still stored under its key.
        val evaluations = HashMap<String, Type.Any?>()
        for ((k, v) in members) {
            evaluations[k] = v.value(updatables)
        }
        return Struct(evaluations)
    }
}
