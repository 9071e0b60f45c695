/*
 * A stateless factory that turns a view object definition, its view context container and a
 * nullable parent into a fresh BarcodeProperties, adding no logic of its own.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class BarcodeConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): BarcodeProperties {
        // A new instance is built on every call, and a null parent is passed through as null.
        return BarcodeProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        const val TYPE: String = "barcode"
    }
}
