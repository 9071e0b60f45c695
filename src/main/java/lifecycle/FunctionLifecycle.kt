package lifecycle

import cynelia.com.occasio.scream.functions.interfaces.Function
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Keeps the set of script functions that are active: a function is added when its node first
 * calls it and removed when it is deactivated.
 */
object FunctionLifecycle {
    private val activeFunctions: MutableSet<Function> = Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap()))

    @JvmStatic
    fun activate(function: Function) {
        activeFunctions.add(function)
    }

    @JvmStatic
    fun deactivate(function: Function) {
        activeFunctions.remove(function)
    }

    @JvmStatic
    fun register(function: Function) = activate(function)

    @JvmStatic
    fun unregister(function: Function) = deactivate(function)
}
