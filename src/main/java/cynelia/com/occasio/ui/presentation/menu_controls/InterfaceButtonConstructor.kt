/*
 * Builds the properties for an interface button: constructProperties wraps the given definition,
 * view context container and optional parent in an InterfaceControlProperties, whose init later
 * creates the InterfaceControl that shows the button.
 */
package cynelia.com.occasio.ui.presentation.menu_controls

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class InterfaceButtonConstructor: ObjectPropertiesConstructor {
    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): InterfaceControlProperties {
        return InterfaceControlProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        const val TYPE = "interface_button"
    }
}
