/*
 * Produces SwitchProperties objects, forwarding its three arguments unchanged to the properties
 * class on every call.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SwitchConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): SwitchProperties {
        return SwitchProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The key is "switch", not "occasio_switch" as the package name would suggest, so match on
         * this constant rather than on the package.
         */
        const val TYPE: String = "switch"
    }
}
