/*
 * Renders a template into a single Text by walking an ordered list of parts, appending literal
 * strings as they are and replacing each named token with the evaluated value of its node. A
 * Definition is the serializable form: it is read from JSON (a "data" array of parts plus a "tkns"
 * array of name/expression pairs) or from a Parcel. Calling construct turns it into a live node by
 * constructing one child node per token name. Parts are shared unchanged between the Definition
 * and the nodes it constructs.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.update_notifications.IUpdatables
import parcel.ParcelCodec
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * parts gives the output order, and tokens maps each token name used by a Token part to the node
 * that supplies its value.
 */
internal class TokensNode private constructor(
    private val parts: List<Definition.Part>,
    private val tokens: Map<String, Node>
) : Node() {
    companion object {
        const val TYPE = "tokens"
    }

    override fun evaluate(updatables: IUpdatables): Text {
        val string = StringBuilder()

        // For example, parts [StringLiteral "Hi ", Token "n"] give "Hi Ann" when n evaluates to
        // Text "Ann", and "Hi (nil)" when it evaluates to null.
        for (part in parts) {
            when (part) {
                is Definition.Part.StringLiteral -> {
                    string.append(part.data)
                }

                is Definition.Part.Token -> {
                    // Every Token part's name must be a key in tokens, otherwise the !! throws a
                    // NullPointerException during evaluation.
                    when (val evaluatedToken = tokens[part.name]!!.value(updatables)) {
                        is Text -> {
                            string.append(evaluatedToken.text)
                        }

                        // A null token value is rendered as the literal "(nil)" and does not stop
                        // the rendering.
                        null -> {
                            string.append("(nil)")
                        }

                        // Any non-text value is not rendered
                        else -> {
                            string.append("(unknown)")
                        }
                    }
                }
            }
        }
        return Text(string.toString())
    }

    class Definition(private val parts: List<Part>, private val tokenDefinitions: Map<String, Node.Definition>) : Node.Definition {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel) : Definition {
                    // The read order must match writeToParcel: first the parts list, then the
                    // token definition map. The map cast is unchecked, so the keys are assumed to
                    // be strings.
                    return Definition(
                        ParcelCodec.readList(source, Part::class.java),
                        ParcelCodec.readMap(
                            source,
                            Node.Definition::class.java
                        ) as Map<String, Node.Definition>
                    )
                }

                override fun newArray(size: Int): Array<out Definition?> {
                    return arrayOfNulls(size)
                }
            }

            fun from(json: JSONObject): Definition {
                val jsonArray = json.getJSONArray("data")
                // Parts keep the order of the JSON "data" array, and an unknown part type makes
                // Part.from throw.
                val parts = (0 until jsonArray.length()).map { Part.from(jsonArray.getJSONObject(it)) }

                val jsonTokenArray = json.getJSONArray("tkns")
                // If two entries in "tkns" share a name, associate keeps the last one.
                val tokenDefinitions = (0 until jsonTokenArray.length()).associate {
                    val jsonToken = jsonTokenArray.getJSONObject(it)
                    jsonToken.getString("name") to Node.Definition.from(jsonToken.getJSONObject("expr"))
                }

                return Definition(parts, tokenDefinitions)
            }
        }

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            // Each call to construct builds fresh child nodes bound to the given container, while
            // the parts list is passed on as it is.
            return TokensNode(this.parts, tokenDefinitions.mapValues { it.value.construct(viewContextContainer) })
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeList writes each Part through its own writeToParcel, so each Part is stored as
            // a tag followed by its string.
            dest.writeList(this.parts)
            ParcelCodec.writeMap(
                dest,
                this.tokenDefinitions
            )
        }

        override fun describeContents(): Int {
            return 0
        }


        sealed class Part : Parcelable {
            companion object {
                @JvmField val CREATOR: Parcelable.Creator<Part> = object : Parcelable.Creator<Part> {
                    override fun createFromParcel(source: Parcel): Part {
                        // The int tag is read before the string, mirroring writeToParcel. Any
                        // other tag throws, and a null string fails the !!.
                        return when(val tag = source.readInt()) {
                            StringLiteral.PARCEL_INT -> StringLiteral(source.readString()!!)
                            Token.PARCEL_INT -> Token(source.readString()!!)
                            else -> throw IllegalArgumentException("Unknown PARCEL_INT: $tag")
                        }
                    }

                    override fun newArray(size: Int): Array<out Part?> {
                        return arrayOfNulls(size)
                    }
                }

                fun from(json: JSONObject): Part {
                    // The JSON "type" selects the subclass: "string" takes its text from "data",
                    // and "token" takes its text from "name".
                    return when(val type = json.getString("type")) {
                        StringLiteral.TYPE -> StringLiteral(json.getString("data"))
                        Token.TYPE -> Token(json.getString("name"))
                        else -> throw IllegalArgumentException("Unknown Part: $type")
                    }
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                when (this) {
                    is StringLiteral -> {
                        dest.writeInt(StringLiteral.PARCEL_INT)
                        dest.writeString(data)
                    }
                    is Token -> {
                        dest.writeInt(Token.PARCEL_INT)
                        dest.writeString(name)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            class StringLiteral(val data: String) : Part() {
                companion object {
                    const val TYPE = "string"
                    const val PARCEL_INT = 0
                }
            }
            class Token(val name: String) : Part() {
                companion object {
                    const val TYPE = "token"
                    const val PARCEL_INT = 1
                }
            }
        }
    }
}
