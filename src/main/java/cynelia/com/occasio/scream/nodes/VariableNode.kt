/*
 * Produces the current value of a named variable at evaluation time. Each evaluate call goes from
 * the view context container to its view context, then to that context's execution context and
 * variable scope, and asks the scope for the name. The Definition carries only that name, read
 * from the JSON "name" field or from a single Parcel string, and construct binds it to a
 * container.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

internal class VariableNode private constructor(
    private val viewContextContainer: ViewContextContainer,
    private val variableName: String
) : Node() {
    companion object {
        const val TYPE = "variable"
    }

    /**
     * The lookup is done again on every call, with updatables passed through each step, so nothing
     * is cached between evaluations.
     */
    override fun evaluate(updatables: IUpdatables): Type.Any? {
        return this.viewContextContainer
            .getViewContext(updatables)
            .executionContext
            .variableScope
            .getValueForVariableName(this.variableName, updatables)
    }

    class Definition(private val variableName: String) : Node.Definition {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel): Definition {
                    // This reads the single string written by writeToParcel, and a null string
                    // makes the !! throw.
                    return Definition(source.readString()!!)
                }

                override fun newArray(size: Int): Array<out Definition?> {
                    return arrayOfNulls(size)
                }
            }

            fun from(json: JSONObject): Definition {
                return Definition(json.getString("name"))
            }
        }

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return VariableNode(viewContextContainer, this.variableName)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.variableName)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
