/*
 * Provides a node that always evaluates to null. Its Definition carries no data, so it writes
 * nothing to a Parcel and reads nothing back, and Node.Definition.from builds it without reading
 * any further JSON keys.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

class NullNode private constructor(): Node() {

    // | Static

    companion object {

        // | Const

        const val TYPE = "null"

    }

    // | JSON

    class Definition: Node.Definition {
        companion object {

            // | Creator

            @JvmField val CREATOR: Parcelable.Creator<NullNode.Definition> = object: Parcelable.Creator<NullNode.Definition> {
                override fun createFromParcel(source: Parcel): NullNode.Definition {
                    // Nothing is read, matching the empty writeToParcel; adding a field needs
                    // changes to both.
                    return Definition()
                }

                override fun newArray(size: Int): Array<NullNode.Definition?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // | Construction

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return NullNode()
        }

        // | Parcelable Implementation

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    // | Evaluation

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        // In MemberNode.lookup a null origin gives null unless the member list is empty.
        return null
    }
}
