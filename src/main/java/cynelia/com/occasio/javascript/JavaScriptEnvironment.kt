package cynelia.com.occasio.javascript

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.variable_scope.VariableScope
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.JavaScriptException
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

/**
 * Owns the script engine: one global scope that holds Occasio.js, the stack of variable scopes
 * that bridges read while a script runs, and the parents that bridges act on.
 *
 * Scripts reach native code through the global function `bridge(name, input)`; it looks the
 * bridge up by name and returns its result, or null.
 */
class JavaScriptEnvironment private constructor() {

    /**
     * Receives the parent a bridge acts on.
     */
    fun interface ParentListener {
        fun onParent(parent: Parent)
    }

    private val globalScope: ScriptableObject by lazy {
        val scope = getJSContext().initStandardObjects()
        ScriptableObject.putProperty(scope, BRIDGE_FUNCTION, BridgeFunction())
        scope
    }

    private val variableScopes: MutableList<VariableScope> = mutableListOf()

    private val synchronousOnlyParents: MutableList<Pair<Any, Parent>> = mutableListOf()

    private var mainActivity: MainActivity? = null

    /**
     * The engine context of the calling thread, entered on first use. Android can only run the
     * interpreter, so compilation is off.
     */
    fun getJSContext(): Context {
        Context.getCurrentContext()?.let { return it }
        val context = Context.enter()
        context.optimizationLevel = -1
        context.languageVersion = Context.VERSION_ES6
        return context
    }

    fun getScope(): Scriptable = globalScope

    /**
     * The innermost variable scope of the script now running, or null outside one.
     */
    val variableScope: VariableScope?
        get() = variableScopes.lastOrNull()

    fun addVariableScope(scope: VariableScope) {
        variableScopes.add(scope)
    }

    fun removeVariableScope(scope: VariableScope) {
        val index = variableScopes.lastIndexOf(scope)
        if (index >= 0) {
            variableScopes.removeAt(index)
        }
    }

    /**
     * Makes parent the one bridges act on while a script runs; the returned token takes it off
     * again.
     */
    fun addSynchronousOnlyParent(parent: Parent): Any {
        val token = Any()
        synchronousOnlyParents.add(token to parent)
        return token
    }

    fun removeSynchronousOnlyParent(token: Any) {
        synchronousOnlyParents.removeAll { it.first === token }
    }

    fun addMainActivity(activity: MainActivity) {
        mainActivity = activity
    }

    fun removeMainActivity() {
        mainActivity = null
    }

    /**
     * Hands the listener the parent of the running script, else the resumed activity; with
     * neither, the listener is not called.
     */
    fun useParent(listener: ParentListener) {
        val parent: Parent? = synchronousOnlyParents.lastOrNull()?.second ?: mainActivity
        parent?.let { listener.onParent(it) }
    }

    fun loadOccasioJS() {
        val context = getJSContext()
        context.evaluateString(globalScope, BaseOccasioApplication.context.occasioJs, OCCASIO_JS, 1, null)
    }

    /**
     * Evaluates script in the given variable scope. When the script is a function, such as the
     * name of a hook, that function is called with args. Returns the raw script result.
     */
    @JvmOverloads
    fun run(script: String, scope: VariableScope?, args: Array<out Any?> = arrayOf()): Any? {
        val context = getJSContext()
        scope?.let { addVariableScope(it) }
        try {
            val result = context.evaluateString(globalScope, script, SCRIPT, 1, null)
            if (result is Function) {
                val jsArgs = Array(args.size) { Context.javaToJS(args[it], globalScope) }
                return result.call(context, globalScope, globalScope, jsArgs)
            }
            return result
        } finally {
            scope?.let { removeVariableScope(it) }
        }
    }

    /**
     * A script object of the named value type holding the given properties. Its type name is the
     * object's non-enumerable "type" property.
     */
    fun createValue(typeName: String, properties: Map<String, JavaScriptValue>): JavaScriptValue {
        val value = getJSContext().newObject(globalScope)
        for ((name, property) in properties) {
            ScriptableObject.putProperty(value, name, property.asJavaScriptValue())
        }
        (value as ScriptableObject).defineProperty(TYPE, typeName, ScriptableObject.DONTENUM or ScriptableObject.READONLY)
        return JavaScriptValueFactory.create(value)
    }

    /**
     * `bridge(name, input)`: runs the bridge of that name with input (undefined when absent). An
     * unknown name or a failing bridge, whatever it throws, throws a script error; a script error
     * raised inside the bridge (by a script it ran) passes on as it is.
     */
    private class BridgeFunction : BaseFunction() {
        override fun call(cx: Context, scope: Scriptable, thisObj: Scriptable?, args: Array<out Any?>): Any? {
            val name = Context.toString(args.getOrNull(0))
            val bridge = JavaScriptBridge.getBridgeFunction(name)
                ?: throw JavaScriptException("Unknown bridge $name", BRIDGE_FUNCTION, 0)
            val input = if (args.size > 1) JavaScriptValueFactory.create(args[1]) else JavaScriptValueFactory.createUndefined()
            val result = try {
                bridge.execute(input)
            } catch (e: RhinoException) {
                throw e
            } catch (e: Exception) {
                // Whatever the bridge throws reaches the script as an error its catch sees.
                throw JavaScriptException("Bridge $name failed", BRIDGE_FUNCTION, 0)
            }
            return result?.asJavaScriptValue()
        }
    }

    companion object {
        const val BRIDGE_FUNCTION = "bridge"
        private const val TYPE = "type"
        private const val OCCASIO_JS = "Occasio.js"
        private const val SCRIPT = "script"

        private val sharedInstance: JavaScriptEnvironment by lazy { JavaScriptEnvironment() }

        @JvmStatic
        fun getInstance(): JavaScriptEnvironment = sharedInstance
    }
}
