/*
 * Fetches a value by key, with named tokens filled in from other nodes. Each token is a child node
 * evaluated on every evaluate, and its Text result goes into an ordered map that is passed with
 * the key to BaseOccasioApplication.getData. The Definition keeps token definitions in the order
 * the JSON keys arrive and builds every child node against the same ViewContextContainer.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

import parcel.ParcelCodec

class LocalizableTokens private constructor(private val key: String, private val tokens: Map<String, Node>) : Node() {

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        try {
            // A LinkedHashMap keeps the tokens in the iteration order of the tokens map when they
            // are handed to getData.
            val dictionaryOfPrimitives = LinkedHashMap<String, Text>()
            for ((tokenName, node) in tokens) {
                // Each token node is evaluated with the caller's updatables; any non-Text result,
                // including null, becomes the placeholder Text "(unknown)", so every token name
                // always appears in the map.
                dictionaryOfPrimitives.put(tokenName, node.value(updatables) as? Text ?: Text("(unknown)"))
            }

            return BaseOccasioApplication.getData(key, dictionaryOfPrimitives)
        } catch (e: IncorrectPrimitiveType) {
            e.printStackTrace()
        } catch (e: CorruptPrimitive) {
            e.printStackTrace()
        }

        return null
    }

    class Definition(private val key: String, private val tokenDefinitions: Map<String, Node.Definition>) : Node.Definition {

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            // Builds a new map of constructed child nodes under the same token names; toMap keeps
            // the iteration order of tokenDefinitions.
            return LocalizableTokens(key, tokenDefinitions.map { (tokenName, definition) -> tokenName to definition.construct(viewContextContainer) }.toMap())
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
            // Key first, then the token map. The map writer here and readMap in
            // CREATOR must stay paired.
            ParcelCodec.writeMap(dest, tokenDefinitions)
        }

        companion object {

            fun from(json: JSONObject): Definition {
                val tokensJSON = json.getJSONObject("tokens")

                // A LinkedHashMap keeps tokens in the order the JSON object's keys() iterator
                // returns them.
                val tokenNodeDefinitions = LinkedHashMap<String, Node.Definition>()

                val iterator = tokensJSON.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // Each token value must be a JSON object describing a node; any other value
                    // makes getJSONObject throw.
                    tokenNodeDefinitions.put(key, Node.Definition.from(tokensJSON.getJSONObject(key)))
                }

                // The key is read after the tokens, so a missing "tokens" object fails before a
                // missing "key" does.
                return Definition(json.getString("key"), tokenNodeDefinitions)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel): Definition {
                    return Definition(source.readString()!!,
                            ParcelCodec.readMap(source, Node.Definition::class.java) as Map<String, Node.Definition>)
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        const val TYPE = "localizable_tokens"
    }
}
