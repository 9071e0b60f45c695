/*
 * Lets JavaScript run a named storyboard action. execute reads a required name and builds a
 * variable scope from a "variables" object of typed values, or else from a "connections" object
 * read through the named action's connection types. It wraps that scope in an immutable view
 * context over the global context and can attach a listener that calls the script's
 * successHandler. It then performs the action, and the script always receives null.
 */
package cynelia.com.occasio.javascript.action_bridges

import app.types.TypeCreators
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.TypeDefinition
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunction
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.view_context.ViewContext
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import cynelia.com.occasio.view_context.variable_scope.VariableScope

/**
 * Class     : RunAction
 * Why       : To run an action
 */
class RunAction : JavaScriptBridge() {

    companion object {
        const val TAG = "RunAction"

        const val TYPE = "run_action"
    }

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        // name is required, because both the connection lookup and performNamedAction address the
        // action by it.
        val name = JavaScriptUtils.getString(input, "name")
        if (name == null) {
            throw RuntimeException("Run Action called without name property")
        }

        // Determine if the variables property or the connections property is used:
        val variables = JavaScriptUtils.getJSValue(input, "variables")
        val variableScope: VariableScope
        // A variables property that is undefined counts as absent, so the call falls back to the
        // connections path.
        if (variables != null && !variables.isUndefined) {

            // variables property
            val scope = mutableMapOf<String, Type.Any>()

            // Each property of variables must hold a type string and an object value.
            // TypeCreators.convert turns these into a Type.Any, which is stored under the
            // property's key.
            val value = variables.allProperties
            value?.forEach { (key, value) ->
                try {
                    // A missing type throws a RuntimeException that the catches below do not
                    // cover, so it ends the whole call. Only Creator.TypeError and
                    // Creator.InvalidPrimitive are swallowed, and they drop just that one
                    // variable.
                    val type = JavaScriptUtils.getString(value, "type") ?: throw RuntimeException("Type for variable object: $key is null")
                    val typeObject = JavaScriptUtils.getJSValue(value, "object")
                    // A variable with no object, or one that convert maps to null, is left out of
                    // the scope rather than stored as null.
                    val create = typeObject?.let {
                        TypeCreators.convert(type, it)
                    }
                    create?.let { scope[key] = it }
                } catch (ex: Creator.TypeError) {
                    ex.printStackTrace()
                } catch (ex: Creator.InvalidPrimitive) {
                    ex.printStackTrace()
                }
            }

            variableScope = VariableScope(null, scope)
        } else {

            // connection property
            val scope = mutableMapOf<String, Type.Any>()

            // Without connections the scope stays empty and the action still runs. The named
            // action is looked up only here, so an unknown name fails on this path but not on the
            // variables path.
            JavaScriptUtils.getJSValue(input, "connections")?.let { connections ->
                val action = BaseOccasioApplication.storyboard.getNamedAction(name)
                        ?: throw RuntimeException("Run Action called but action $name does not exist")
                for ((connectionKey, connectionType) in action.connections) {
                    // Every connection type must be a TypeDefinition; any other kind throws
                    // ClassCastException here.
                    connectionType as TypeDefinition
                    // The action's declared keys drive the loop, so extra properties in
                    // connections are ignored, and declared keys that convert to null are left
                    // out.
                    connectionType.fromJavaScriptValue(connections.getProperty(connectionKey))?.let { scope[connectionKey] = it }
                }
            }

            variableScope = VariableScope(null,  scope)
        }

        val viewContext = ViewContextContainer.Immutable(
            ViewContext(
                null,
                ExecutionContext(variableScope, BaseOccasioApplication.globalContext)
            )
        )

        var actionListener: ActionListener? = null
        // Without a successHandler the listener stays null and nothing is reported back when the
        // action finishes.
        JavaScriptUtils.getFunction(input, "successHandler")?.let { successHandler ->
            val stateHandler = Handlers.Generic(variableScope, LinkedHashMap<String, JavaScriptFunction?>())
            stateHandler.putHandler("successHandler", successHandler)
            // The listener ignores both of its arguments and fires the stored handler each time it
            // is called.
            actionListener = ActionListener { _, _ -> stateHandler.fireHandler("successHandler") }
        }

        JavaScriptEnvironment.getInstance().useParent {
            BaseOccasioApplication.storyboard.performNamedAction(it, viewContext, name, actionListener)
        }
        return null
    }
}
