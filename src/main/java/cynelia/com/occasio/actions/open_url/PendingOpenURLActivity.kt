/*
 * Reads the "url" extra, runs the JavaScript "didOpenUrl" hook with that URL as an argument and as
 * the scope variable "URL", then opens a URL with an ACTION_VIEW intent. A plain hook result is
 * ignored and the original URL is opened at once. A promise result defers the decision to its
 * then-callback, which opens the resolved value instead. UrlLauncher's boolean return tells both
 * paths whether to finish now. It returns false only when the error dialog has taken over
 * finishing.
 */
package cynelia.com.occasio.actions.open_url

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.javascript.Promise.Companion.toPromiseOrNull
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogStyle
import cynelia.com.occasio.view_context.variable_scope.VariableScope
import cynelia.com.occasio.ui.dialog.DialogPresenter

/**
 * Runs the JavaScript "didOpenUrl" hook before opening the "url" extra, then finishes itself; while
 * the no-app error dialog is up it waits, and finishes when the dialog is dismissed.
 */
class PendingOpenURLActivity: Activity() {
    private object UrlLauncher {
        fun openUrl(
            context: Context,
            url: String,
            errorTitle: String?,
            errorMessage: String?
        ): Boolean {
            // Exceptions other than a missing handler are only logged, so the caller still
            // finishes the activity. Only while the error dialog is up does it wait: false tells
            // the caller that the dialog finishes the activity when dismissed.
            try {
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Without an error title a missing handler shows nothing and falls through to
                    // return true, so the activity just finishes.
                    if (errorTitle != null) {
                        DialogPresenter.show(
                            context,
                            DialogStyle.presets.AlertDialogKind(),
                            errorTitle,
                            errorMessage,
                            DialogAction(
                                context.getString(StringResourceIds.native_general_dialog_options_ok),
                                true
                            )).setOnDismissListener { (context as Activity).finish() }
                        return false
                    }
                }
            } catch (e: Exception) {
                Log.e("OpenURLFactory", "Launch browser intent failed: " + e.message)
            }
            return true
        }
    }

    companion object {
        private val launcher = UrlLauncher
    }
    private fun handlePromiseResult(
        activity: PendingOpenURLActivity,
        errorTitle: String?,
        errorMessage: String?,
        result: Any?
    ) {
        // A promise resolving to null opens nothing but still finishes. Any other value is opened
        // by its toString, so the hook can replace the URL.
        if (result != null && !launcher.openUrl(activity, result.toString(), errorTitle, errorMessage)) {
            return
        }
        activity.finish()
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout stays on screen while a promise is pending.
        setContentView(LayoutIds.activity_pending_open_url)

        val url = intent.getStringExtra("url")
        // Without a URL the hook is never run.
        if (url == null) {
            finish()
            return
        }

        val errorTitle = intent.getStringExtra("errorTitle")
        val errorMessage = intent.getStringExtra("errorMessage")

        val scope = VariableScope(externalProperties = mapOf(
                "URL" to Text(url)
        ))

        // A null result skips the promise check and goes straight to opening the original URL.
        val result = JavaScriptEnvironment.getInstance().run("didOpenUrl", scope, arrayOf(url))

        val promise = result?.toPromiseOrNull()
        if (promise != null) {
            // The activity is captured here so the promise callback can pass it to
            // handlePromiseResult.
            val aactivity = this
            promise.addThen(JavaScriptFunctionListener{
                handlePromiseResult(aactivity, errorTitle, errorMessage, it)
            })
        } else {
            // A false return means the dialog's dismiss listener will finish the activity.
            if (launcher.openUrl(this, url, errorTitle, errorMessage)) {
                finish()
            }
        }
    }

}
