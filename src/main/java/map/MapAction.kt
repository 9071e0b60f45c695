/*
 * Binds a "map" action definition to a view context. When run, it turns the definition's location
 * property and optional title property into a geo: intent for an installed maps app. isEnabled
 * follows the location through the updatables it is given, while the executor reads both
 * properties once with ConstantUpdatables.CONSTANT when it runs. When no activity can take the
 * intent, a dialog is shown instead, and the listener is told in either case.
 */
package map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.actions.ActionDefinition
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogPresenter
import cynelia.com.occasio.ui.dialog.DialogStyle
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONObject

/**
 * "map": shows properties.location (labelled with properties.title when given) in an external
 * maps app; without one, a dialog says that no maps app is installed.
 */
class MapAction(actionDefinition: JSONObject) : ActionDefinition(actionDefinition) {

    override fun createAction(viewContextContainer: ViewContextContainer): BoundAction {
        return MapActionProperties(actionDefinition, viewContextContainer)
    }

    private class MapActionProperties(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :
            BoundAction(actionDefinition, viewContextContainer) {

        /**
         * getJSONObject throws a JSONException when the definition has no properties object, so
         * binding fails before any property is read.
         */
        private val properties = actionDefinition.getJSONObject("properties")
        private val locationProperty: Property<*> = Property.fromJsonOpt(viewContextContainer, Location.CREATOR, properties, "location")
        private val titleProperty: Property<*> = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, properties, "title")

        /**
         * Enabled only while the location is known.
         */
        override fun isEnabled(updatables: IUpdatables): Boolean {
            // Uses the updatables passed in by the caller, whereas the executor reads with
            // ConstantUpdatables.CONSTANT.
            val location = locationProperty.getOptionalValue(updatables) as Location?
            return location?.getLatitudeLongitude(updatables) != null
        }

        override fun createExecutor(): ActionExecutor {
            return object : ActionExecutorBase(this) {
                override fun execute(parent: Parent, removeCurrentPage: Boolean, listener: ActionListener?) {
                    // Without a location or a coordinate, the executor returns early and the
                    // listener is not called.
                    val location = locationProperty.getOptionalValue(ConstantUpdatables.CONSTANT) as Location? ?: return
                    val coordinate = location.getLatitudeLongitude(ConstantUpdatables.CONSTANT) ?: return
                    val title = (titleProperty.getOptionalValue(ConstantUpdatables.CONSTANT) as Text?)?.text
                    val position = "${coordinate.latitude},${coordinate.longitude}"
                    // With coordinate 52.1,4.3 and title Gate, the query becomes 52.1,4.3(Gate);
                    // Uri.encode keeps spaces or ampersands in a title from breaking the URI.
                    val query = if (title != null) "$position(${title})" else position
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$position?q=" + Uri.encode(query)))
                    val context = parent.context
                    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context
                    // that is not an Activity, and rejects the call without it.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        DialogPresenter.show(
                                context,
                                DialogStyle.presets.AlertDialogKind(),
                                null,
                                context.getString(StringResourceIds.native_maps_noMapsAppInstalledDialog_message),
                                DialogAction(context.getString(StringResourceIds.native_general_dialog_options_ok), true)
                        )
                    }
                    // Reached after the maps app starts and also after the dialog is shown, so the
                    // listener hears back whether or not a maps app was found.
                    listener?.execute(parent, null)
                }
            }
        }
    }
}
