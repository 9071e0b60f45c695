/*
 * Produces a constant typed value. A Definition holds a type name and a primitive. construct
 * resolves the type name to a data Creator through TypeCreators, and evaluate asks that creator to
 * build a value from the primitive. The updatables argument is not used, because the result
 * depends on no other node.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

import parcel.ParcelCodec
import app.types.TypeCreators

class LiteralNode(
        private val dataTypeCreator: Creator.Data<*>,
        private val dataPrimitive: PrimitiveWrapper) : Node() {

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        try {
            // The value is rebuilt from the primitive on every evaluate; if the creator rejects
            // the primitive as the wrong type or as corrupt, the exception is printed and null is
            // returned.
            return dataTypeCreator.withPrimitive(dataPrimitive) as Type.Any?
        } catch (e: IncorrectPrimitiveType) {
            e.printStackTrace()
        } catch (e: CorruptPrimitive) {
            e.printStackTrace()
        }

        return null
    }

    class Definition(private val dataTypeName: String, private val dataPrimitive: PrimitiveWrapper) : Node.Definition {

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            return LiteralNode(
                    TypeCreators.dataCreator(dataTypeName),
                    dataPrimitive)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Type name first, then the primitive through ParcelCodec; CREATOR reads them back in
            // this order.
            dest.writeString(dataTypeName)
            ParcelCodec.write(dest, flags, dataPrimitive)
        }

        companion object {

            fun from(json: JSONObject): Definition {
                val dataTypeName = json.getString("type")
                // "data" may be any JSON value and PrimitiveWrapper.fromObject decides how to wrap
                // it, while "type" is required as a string.
                val dataPrimitive = PrimitiveWrapper.fromObject(json.get("data"))

                return Definition(dataTypeName, dataPrimitive)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel): Definition {
                    return Definition(source.readString()!!,
                            ParcelCodec.read(source, PrimitiveWrapper::class.java)!!)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        const val TYPE = "literal"
    }
}
