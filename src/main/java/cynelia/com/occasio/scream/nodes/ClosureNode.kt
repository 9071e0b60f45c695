/*
 * Builds closure values. A definition, parsed from JSON or read from a parcel, holds the argument
 * names and an unconstructed body definition. construct binds them to a view context container,
 * and each evaluate call copies the variables then in that context's scope into a new Closure. The
 * body goes into the Closure as a definition, not a built node, so it is never evaluated here.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.any.Closure
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelCodec

/**
 * Node which returns a [Closure] containing the current variable scope, arg names, and expression.
 */
class ClosureNode(
    private val viewContextContainer: ViewContextContainer,
    private val variableNames: Array<String>,
    private val closureNodeDefinition: Node.Definition
) : Node() {

    /**
     * The scope is read on every call, so each evaluation yields a new Closure over the variables
     * visible at that moment rather than when the node was constructed.
     */
    override fun evaluate(updatables: IUpdatables): Closure {
        return Closure(
            viewContextContainer.getViewContext(updatables).executionContext.variableScope.getAllVariables(updatables),
            variableNames,
            closureNodeDefinition
        )
    }

    class Definition(private val variableNames: Array<String>, private val closureNodeDefinition: Node.Definition) : Node.Definition {
        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return ClosureNode(viewContextContainer, variableNames, closureNodeDefinition)
        }

        /**
         * This writes the argument names first and the body definition second. createFromParcel
         * reads them in that same order, so the two must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringArray(variableNames)
            ParcelCodec.write(parcel, flags, closureNodeDefinition)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(parcel: Parcel): Definition {
                    // Both reads are asserted non-null, so a parcel holding a null name array or a
                    // null body fails here with a NullPointerException.
                    return Definition(parcel.createStringArray()!!, ParcelCodec.read(parcel, Node.Definition::class.java)!!)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }

            @Throws(JSONException::class)
            fun from(json: JSONObject): Definition {
                val argsJSONArray = json.optJSONArray("args")
                // A missing or empty "args" array is rejected, so every parsed closure has at
                // least one argument name; for example {"args":[],"expr":{...}} throws a
                // JSONException.
                return if (argsJSONArray != null && argsJSONArray.length() > 0) {
                    val arguments = mutableListOf<String>()
                    (0 until argsJSONArray.length()).forEach {
                        arguments.add(argsJSONArray.getString(it))
                    }
                    Definition(arguments.toTypedArray(), Node.Definition.from(json.optJSONObject("expr")))
                } else {
                    throw JSONException("Property variable not found or is invalid")
                }
            }
        }
    }

    companion object {
        const val TYPE = "closure"
    }

}
