/*
 * Defines the "url" action: the definition binds to a view context, reads an optional Url property
 * from the action's "properties" object, and the bound action is enabled only while that property
 * has a value. Running it reads the url once and sends it, with the localized error title and
 * message, as extras of an intent that starts PendingOpenURLActivity. It then tells the listener
 * the action is done. Nothing is started when the url has no value.
 */
package url

import android.app.Activity
import android.content.Intent
import app.actions.ActionDefinition
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import cynelia.com.occasio.R
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * "url": opens properties.url through PendingOpenURLActivity, which first asks the script hook
 * didOpenUrl, and shows the error title and message when no app opens the url.
 */
class UrlAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return UrlActionProperties(actionDefinition, viewContextContainer)
    }

    private class UrlActionProperties(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :
            BoundAction(actionDefinition, viewContextContainer) {

        /**
         * getJSONObject throws when the definition has no "properties" object at all, so that
         * object must be present even when it has no "url" key.
         */
        private val urlProperty: Property<*> = Property.fromJsonOpt(
                viewContextContainer, Url.CREATOR, actionDefinition.getJSONObject("properties"), "url")

        /**
         * Enabled only while the url has a value.
         */
        override fun isEnabled(updatables: IUpdatables): Boolean {
            return urlProperty.getOptionalValue(updatables) != null
        }

        override fun createExecutor(): ActionExecutor {
            return object : ActionExecutorBase(this) {
                override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
                    // Reading against ConstantUpdatables.CONSTANT takes the current value without
                    // subscribing to changes. A missing url returns here, so neither an activity
                    // nor the listener is called.
                    val url = urlProperty.getOptionalValue(ConstantUpdatables.CONSTANT) as Url? ?: return
                    val context = parent.context
                    val intent = Intent(context, PendingOpenURLActivity::class.java)
                    intent.putExtra("url", url.url)
                    intent.putExtra("errorTitle", context.getString(R.string.native_actions_openUrl_errorDialog_title))
                    intent.putExtra("errorMessage", context.getString(R.string.native_actions_openUrl_errorDialog_message))
                    // Starting an activity from a context that is not an Activity, such as the
                    // application context, needs FLAG_ACTIVITY_NEW_TASK. From an Activity, the
                    // opener joins that activity's task.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    // The listener runs as soon as the start is requested, not after the url has
                    // opened, and it gets null as its second argument.
                    listener?.execute(parent, null)
                }
            }
        }
    }
}
