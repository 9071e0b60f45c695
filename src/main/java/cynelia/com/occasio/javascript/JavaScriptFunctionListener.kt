package cynelia.com.occasio.javascript

import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable

class JavaScriptFunctionListener(private val listener: (Any?) -> Any?) : BaseFunction() {
    override fun call(cx: Context?, scope: Scriptable?, thisObj: Scriptable?, args: Array<out Any>?): Any? {
        // Only the first argument is forwarded to the listener
        listener(args?.getOrNull(0))
        // The listener's result is discarded; the script always receives null from this call.
        return null
    }
}
