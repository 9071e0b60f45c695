/*
 * Carries named values from a segue to its destination, exposes them as external properties of a
 * VariableScope, and moves them through a Parcel. createConnections builds each node definition
 * against the container and reads its value once with constant updatables. The result is a
 * snapshot, not a live binding. Writing goes through ParcelCodec.writeMap, but reading expects a
 * Bundle whose entries are Parcelable. The round trip therefore relies on writeMap producing that
 * layout.
 */
package cynelia.com.occasio.actions.segue

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.variable_scope.VariableScope
import parcel.ParcelCodec

class SegueConnections(
        private val variables: Map<String, Any?> = emptyMap()
) : Parcelable {

    /**
     * The scope gets a null first argument, with the connection values as its only external
     * properties.
     */
    fun toVariableScope(): VariableScope {
        return VariableScope(
                null,
                externalProperties = variables
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelCodec.writeMap(
                parcel = dest,
                any = variables
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object Factory {
        private fun readVariables(parcel: Parcel): Map<String, Any?> {
            // Type.Any's class loader is used to unmarshal the bundle's values.
            val bundle = parcel.readBundle(Type.Any::class.java.classLoader)
            // A null bundle gives an empty map; each key's value comes back as a Parcelable.
            return bundle?.keySet()?.associateWith {
                bundle.getParcelable<Parcelable>(it)
            } ?: emptyMap()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SegueConnections> = object : Parcelable.Creator<SegueConnections> {
            override fun createFromParcel(parcel: Parcel): SegueConnections {
                return SegueConnections(
                        variables = readVariables(parcel)
                )
            }

            override fun newArray(size: Int): Array<SegueConnections?> {
                return arrayOfNulls(size)
            }
        }

        fun createConnections(
                viewContextContainer: ViewContextContainer,
                connections: Map<String, Node.Definition>
        ): SegueConnections {
            return SegueConnections(
                    variables = connections.mapValues {
                        val node = it.value.construct(viewContextContainer)
                        // CONSTANT reads the node's current value without subscribing to later
                        // updates.
                        node.value(ConstantUpdatables.CONSTANT)
                    }
            )
        }
    }
}
