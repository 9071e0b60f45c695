package settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.actions.ActionDefinition
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * "open_settings": opens the system settings page of this app.
 */
class OpenSettingsAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return OpenSettingsActionProperties(actionDefinition, viewContextContainer)
    }

    private class OpenSettingsActionProperties(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :
            BoundAction(actionDefinition, viewContextContainer) {

        override fun createExecutor(): ActionExecutor {
            return object : ActionExecutorBase(this) {
                override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
                    val context = parent.context
                    val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                    )
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    listener?.execute(parent, null)
                }
            }
        }
    }
}
