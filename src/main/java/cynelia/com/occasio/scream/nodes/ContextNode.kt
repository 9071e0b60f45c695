/*
 * Reads a named value from the context scope. The definition holds only the name, and construct
 * pairs it with a view context container. evaluate resolves the container's view context for the
 * given updatables and asks its execution context's context scope for that name. The return type
 * admits null, so callers must handle a null result.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject

/**
 * This class represents a node that has to be bound before evaluation against a valid [ViewContext].
 */
class ContextNode(val name: String, val viewContextContainer: ViewContextContainer) : Node() {

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        // The view context is resolved on every call, so the same node can give different values
        // as the container's context changes.
        return viewContextContainer.getViewContext(updatables).executionContext.contextScope.getValue(name, updatables)
    }

    class Definition(val name: String) : Node.Definition {
        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return ContextNode(name, viewContextContainer)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(parcel: Parcel): Definition {
                    return Definition(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }

            @Throws(JSONException::class)
            fun from(json: JSONObject): Definition {
                // getString throws a JSONException when "name" is missing, so every parsed context
                // node has a name to look up.
                return Definition(json.getString("name"))
            }
        }
    }

    companion object {
        const val TYPE = "context"
    }
}
