package cynelia.com.occasio.javascript.action_bridges

import android.net.Uri
import android.util.Log
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunction
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.view_context.variable_scope.VariableScope

/**
 * Class     : WebAuthentication
 * Why       : To run an web authentication action
 */
class WebAuthentication : JavaScriptBridge() {

    companion object {
        const val TAG = "WebAuthentication"

        const val TYPE = "web_authentication"

        // Handler of the web authorization currently in progress
        var customTabsListener: ChromeCustomTabHandler? = null
    }

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        // Both handlers are required; a missing one throws here, before any existing flow is
        // cancelled.
        val successHandler = JavaScriptUtils.getFunction(input, "successHandler")!!
        val errorHandler = JavaScriptUtils.getFunction(input, "errorHandler")!!
        val variableScope = JavaScriptEnvironment.getInstance().variableScope
        val listener = customTabsListener
        // Only one flow may run at a time. The previous one gets "CANCEL" on its error handler and
        // is replaced.
        if (listener != null) {
            Log.w(TAG, "Another web authorization is already in progress")
            listener.cancel()
        }
        customTabsListener = ChromeCustomTabHandler(variableScope!!, successHandler, errorHandler)
        // The listener compares itself against customTabsListener, so a token arriving after this
        // flow is replaced is dropped.
        APIInstallation.getInstance().getInstallationToken(WebAuthenticationListener(customTabsListener!!, errorHandler))
        return null
    }

    /**
     * Class     : ChromeCustomTabHandler
     * Why       : Handles the current state/result of a custom tabs web task
     */
    class ChromeCustomTabHandler(
        variableScope: VariableScope,
        successHandler: JavaScriptFunction,
        errorHandler: JavaScriptFunction,
    ) {

        // When a callback from the web flow is received uri will be stored
        private var uri: Uri? = null

        private var handlers = Handlers.State(variableScope, successHandler, errorHandler)
        /**
         * True only while addDelegate runs in init, so an onResume fired during registration does
         * not end the flow early.
         */
        private var aligningExistingState = true
        private val applicationDelegate = object : DelegateManager.BaseDelegate() {
            // Coming back without a stored uri counts as a cancellation. Either way the flow
            // clears itself and unregisters, so it reports at most once through here.
            override fun onResume(delegateActivity: DelegateActivity?) {
                // Ignore callbacks received while the delegate is being registered
                if (aligningExistingState) {
                    return
                }

                // Process the result if there is one
                uri?.let {
                    handlers.success(JavaScriptValueFactory.create(it.toString()))
                } ?: cancel()

                // There is only one of these
                customTabsListener = null

                // This object removes its own lifecycle registration
                DelegateManager.getInstance().removeDelegate(this)
            }
        }

        init {
            // Register this for application lifecycle
            DelegateManager.getInstance().addDelegate(applicationDelegate)
            aligningExistingState = false
        }

        // Reports the cancellation to the error handler; a cancelled flow hears no more of the
        // lifecycle, so it reports only once
        fun cancel() {
            DelegateManager.getInstance().removeDelegate(applicationDelegate)
            handlers.error(JavaScriptValueFactory.create("CANCEL"))
        }

        // Called when the returning intent is received
        fun onResult(uri: Uri) {
            // Only stores the uri; success is reported on the next onResume.
            this.uri = uri
        }
    }
}
