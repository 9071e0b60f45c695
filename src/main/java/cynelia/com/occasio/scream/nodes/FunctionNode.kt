/*
 * Builds and runs a function-call node in an expression tree. A Definition, parsed from JSON or
 * read from a Parcel, pairs a callable definition with a list of argument definitions. The
 * callable definition is either a named function looked up by name or a closure whose expression
 * node yields the callable. construct turns both parts into live nodes bound to one
 * ViewContextContainer. On evaluate the node resolves the callable, activates it the first time
 * one resolves, and executes it with the argument nodes and the view context's execution context;
 * Parcel writes tag each callable variant with an int so the reader knows which fields follow.
 */
package cynelia.com.occasio.scream.nodes

import android.os.Parcel
import android.os.Parcelable

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.Callable
import cynelia.com.occasio.scream.functions.NodeFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.functions.interfaces.ScreamFunctionFactory
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import java.util.ArrayList

import org.json.JSONObject

import parcel.ParcelCodec

/**
 * Arguments are handed to the callee as nodes wrapped in NodeFunctionArguments, not as values
 * evaluated beforehand by this node.
 */
class FunctionNode private constructor(
        private val viewContextContainer: ViewContextContainer,
        private val callableFunction: CallableFunction,
        private val arguments: List<Node>) : Node() {

    /**
     * Gives the Callable at evaluation time; when getCallable returns null, evaluate yields null
     * without executing or activating anything.
     */
    interface CallableFunction {

        class Named(private val function: Function) : CallableFunction {
            override fun getCallable(updatables: IUpdatables): Callable? {
                // Only a function that is an UpdatingType is added to the updatables collection
                // passed in; any other function is returned as is.
                if (function is UpdatingType) {
                    updatables.add(function)
                }
                return function
            }

            class Definition(val functionName: String, val isMap: Boolean) : CallableFunction.Definition {
                override fun construct(viewContextContainer: ViewContextContainer): CallableFunction {
                    // The function is resolved by name and isMap when the node is built, not on
                    // each evaluate.
                    return Named(ScreamFunctionFactory.getFunction(functionName, isMap))
                }

                companion object {
                    /**
                     * Tag written before the fields so createFromParcel can pick the variant; it
                     * must differ from Closure.Definition.PARCEL_INT.
                     */
                    const val PARCEL_INT = 0
                }
            }
        }

        class Closure(private val node: Node) : CallableFunction {
            override fun getCallable(updatables: IUpdatables): Callable? {
                val obj = node.value(updatables)
                // Any result that is not a Callable, including null, becomes null, so evaluate
                // skips execution.
                return if (obj is Callable) {
                    obj
                } else null

            }

            class Definition(val nodeDefinition: Node.Definition) : CallableFunction.Definition {
                override fun construct(viewContextContainer: ViewContextContainer): CallableFunction {
                    // The inner expression is built against the same ViewContextContainer as the
                    // enclosing function node.
                    return Closure(nodeDefinition.construct(viewContextContainer))
                }

                companion object {
                    const val PARCEL_INT = 1
                }
            }
        }

        fun getCallable(updatables: IUpdatables): Callable?

        sealed interface Definition : Parcelable {

            fun construct(viewContextContainer: ViewContextContainer): CallableFunction

            override fun describeContents(): Int {
                return 0
            }

            // Layout is the variant tag, then for Named the name and isMap as 1 or 0, or for
            // Closure the nested node definition.
            override fun writeToParcel(dest: Parcel, flags: Int) {
                when (this) {
                    is Named.Definition -> {
                        dest.writeInt(Named.Definition.PARCEL_INT)
                        dest.writeString(functionName)
                        dest.writeInt(if (isMap) 1 else 0)
                    }
                    is Closure.Definition -> {
                        dest.writeInt(Closure.Definition.PARCEL_INT)
                        dest.writeParcelable(nodeDefinition, flags)
                    }
                }
            }

            companion object {

                /**
                 * A "name" key wins, so an object with both "name" and "expr" becomes a Named
                 * definition and the expr is ignored; without "name", "expr" is required and
                 * getJSONObject throws if it is absent.
                 */
                fun from(json: JSONObject, isMap: Boolean): CallableFunction.Definition {
                    if (json.has("name")) {
                        val name = json.getString("name")
                        return Named.Definition(name, isMap)
                    } else {
                        val exprDefinition = Node.Definition.from(json.getJSONObject("expr"))
                        return Closure.Definition(exprDefinition)
                    }
                }

                @JvmField
                val CREATOR: Parcelable.Creator<CallableFunction.Definition> = object : Parcelable.Creator<CallableFunction.Definition> {
                    override fun createFromParcel(source: Parcel): CallableFunction.Definition {
                        // The tag read first decides which fields follow; an unrecognized tag
                        // throws IllegalArgumentException rather than returning a partial
                        // definition.
                        val parcelInt = source.readInt()

                        return when (parcelInt) {
                            Named.Definition.PARCEL_INT -> {
                                val name = source.readString()!!
                                // Any non-zero int reads as true, matching the 1 written for a
                                // true isMap.
                                val isMap = source.readInt() != 0
                                Named.Definition(name, isMap)
                            }
                            Closure.Definition.PARCEL_INT -> {
                                val exprDefinition = ParcelCodec.read(source, Node.Definition::class.java)!!
                                Closure.Definition(exprDefinition)
                            }
                            else -> throw IllegalArgumentException("Unknown PARCEL_INT: $parcelInt")
                        }
                    }

                    override fun newArray(size: Int): Array<Definition?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * Per-node flag so activateFunction runs at most once for this node, on the first evaluate
     * that resolves a non-null callable; it stays set even if execute then throws.
     */
    private var functionActive = false

    override fun evaluate(updatables: IUpdatables): Type.Any? {
        // The view context is requested before the callable is resolved, so it is fetched even
        // when the call ends up returning null.
        val viewContext = viewContextContainer.getViewContext(updatables)
        val callable = callableFunction.getCallable(updatables)

        if (callable == null) {
            return null
        } else {
            if (!functionActive) {
                callable.activateFunction()
                functionActive = true
            }

            try {
                return callable.execute(NodeFunctionArguments(updatables, arguments),
                        viewContext.executionContext,
                        updatables)
            } catch (e: Exception) {
                // Exceptions from execute are printed and swallowed, so a failing call evaluates
                // to null just like an unresolved one.
                e.printStackTrace()
            }

        }
        return null
    }

    class Definition(
            private val callableFunctionDefinition: CallableFunction.Definition,
            private val argumentDefinitions: List<Node.Definition>) : Node.Definition {

        override fun construct(viewContextContainer: ViewContextContainer): Node {
            // Argument nodes are constructed in list order, keeping positional argument order.
            return FunctionNode(viewContextContainer,
                    callableFunctionDefinition.construct(viewContextContainer),
                    argumentDefinitions.map { definition -> definition.construct(viewContextContainer) })
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Callable definition first, then the argument list; CREATOR reads them back in the
            // same order.
            dest.writeParcelable(callableFunctionDefinition, flags)
            dest.writeList(argumentDefinitions)
        }

        companion object {

            /**
             * isMap reaches only the callable definition; "args" must be a JSON array of node
             * objects, so a "name" of "f" with "args" [] yields a call with no arguments.
             */
            fun from(json: JSONObject, isMap: Boolean): Definition {
                val argsJSON = json.getJSONArray("args")

                val argumentNodeDefinitions = ArrayList<Node.Definition>()
                for (i in 0 until argsJSON.length()) {
                    argumentNodeDefinitions.add(Node.Definition.from(argsJSON.getJSONObject(i)))
                }

                return Definition(CallableFunction.Definition.from(json, isMap), argumentNodeDefinitions)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Definition> = object : Parcelable.Creator<Definition> {
                override fun createFromParcel(source: Parcel): Definition {
                    return Definition(
                            ParcelCodec.read(source, CallableFunction.Definition::class.java)!!,
                            ParcelCodec.readList(source, Node.Definition::class.java))
                }

                override fun newArray(size: Int): Array<Definition?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        const val TYPE = "function"
    }
}
