/*
 * Wraps a script object that has a callable then, so native code can attach listeners to it as to
 * a promise. toPromiseOrNull checks that shape, and the wrapper adds then and catch callbacks
 * through Rhino method calls.
 */
package cynelia.com.occasio.javascript

import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.ScriptableObject

class Promise(private val promiseObject: NativeObject) {
    val hasCatchClause: Boolean

    companion object {
        private const val CATCH = "catch"
        private const val THEN = "then"

        @JvmStatic
        fun Any?.toPromiseOrNull(): Promise? {
            return (this as? NativeObject)?.let { if (ScriptableObject.getProperty(it, THEN) is Function) { Promise(it) } else { null } }
        }
    }

    init {
        // Checked once at construction, so addCatch does not see a catch function added to the
        // object later.
        this.hasCatchClause = (null != ScriptableObject.getProperty(promiseObject, CATCH) as? Function)
    }

    fun addCatch(listener: JavaScriptFunctionListener) {
        if (this.hasCatchClause) {
            ScriptableObject.callMethod(promiseObject,"catch", listOf(listener).toTypedArray())
        }
    }

    fun addThen(listener: JavaScriptFunctionListener) {
        ScriptableObject.callMethod(promiseObject, THEN, listOf(listener).toTypedArray())

    }

}
