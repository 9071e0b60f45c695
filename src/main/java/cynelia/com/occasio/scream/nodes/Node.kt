/*
 * Defines the base of an expression tree: a parcelable Definition describes a node, is inflated
 * from JSON by dispatching on its "node" property, and becomes a live Node through construct with
 * a ViewContextContainer. Callers evaluate a live node through value, which delegates to the
 * subclass's evaluate and passes the updatables collector along.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcelable

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONException
import org.json.JSONObject

abstract class Node {

    // | JSON

    interface Definition: Parcelable {

        companion object {

            fun isNodeDefinition(json: JSONObject?): Boolean {
                return json != null && json.has("node")
            }

            /**
             * JvmOverloads gives Java callers a one-argument form with isMap false; isMap is
             * passed on only to function definitions.
             */
            @JvmOverloads
            fun from(json: JSONObject?, isMap: Boolean = false): Definition {
                try {
                    // A null object or one without a "node" key fails here before any type is
                    // read.
                    if (isNodeDefinition(json) == false) {
                        throw JSONException("NodeDefinition | JSON is either null or does not contain a node property")
                    }
                    when (val type = json!!.getString("node")) {
                        "collection" -> return CollectionNode.Definition.from(json)
                        "variable" -> return VariableNode.Definition.from(json)
                        MemberNode.TYPE -> return MemberNode.Definition.from(json)
                        "tokens" -> return TokensNode.Definition.from(json)
                        "localizable_tokens" -> return LocalizableTokens.Definition.from(json)
                        TagNode.TYPE -> return TagNode.Definition.from(json)
                        NullNode.TYPE -> return NullNode.Definition()
                        "literal" -> return LiteralNode.Definition.from(json)
                        "collection_literal" -> return CollectionLiteralNode.Definition.from(json)
                        "closure" -> return ClosureNode.Definition.from(json)
                        "context" -> return ContextNode.Definition.from(json)
                        StructLiteralNode.TYPE -> return StructLiteralNode.Definition.from(json)
                        "function" -> return FunctionNode.Definition.from(json, isMap)
                        "localizable" -> return Localizable.Definition.from(json)
                        else -> throw UnknownNodeType(type)
                    }
                }
                catch (e: JSONException) {
                    // Every JSONException, whether from the check above or from a subclass's from
                    // method, is reported as UnknownNodeType with a null type, so the type name is
                    // not carried along.
                    throw UnknownNodeType(null)
                }
            }
        }

        fun construct(viewContextContainer: ViewContextContainer): Node
    }

    // | Evaluation

    fun value(updatables: IUpdatables): Type.Any? {
        // The public entry for evaluation; subclasses implement the protected evaluate and are
        // reached only through this call.
        return evaluate(updatables)
    }

    protected abstract fun evaluate(updatables: IUpdatables): Type.Any?
}
