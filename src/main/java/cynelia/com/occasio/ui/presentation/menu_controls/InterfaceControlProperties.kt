/*
 * Reads a button's configuration from its definition's properties. That configuration is system
 * class, title, icon, display mode, accessibility label and position, each under its own JSON key
 * and each optional. The CREATOR passed for a key fixes its value type, and InterfaceControl casts
 * getOptionalValue results to that same type, so changing a CREATOR here needs a matching cast
 * there. init(parent) builds the InterfaceControl that reads these values back through this
 * object.
 */
package cynelia.com.occasio.ui.presentation.menu_controls

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.properties.DisplayMode
import cynelia.com.occasio.ui.presentation.menu_controls.properties.Position
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class InterfaceControlProperties(
        definition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
): IObjectProperties(definition, viewContextContainer, parent) {
    /**
     * Read from the "class" key; it decides the title and, when no icon image is set, the icon.
     */
    val mSystemClass: Property<*> = Property.fromJsonOpt(viewContextContainer, SystemClass.CREATOR, definition.properties, "class")

    val mTitle: Property<*> = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "title")

    val mIcon: Property<*> = Property.fromJsonOpt(viewContextContainer, ImageDataType.CREATOR, definition.properties, "icon")

    private val mDisplayMode: Property<*> = Property.fromJsonOpt(viewContextContainer, DisplayMode.CREATOR, definition.properties, "display_mode")

    val mAccessibilityLabel: Property<*> = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "accessibility_label")

    val mPosition: Property<*> = Property.fromJsonOpt(viewContextContainer, Position.CREATOR, definition.properties, "position")

    init {
        // All six properties are handed to register together, including the ones that
        // InterfaceControl does not read.
        register(mSystemClass, mTitle, mIcon, mDisplayMode, mAccessibilityLabel, mPosition)
    }

    override fun init(parent: Parent?): InterfaceControl {
        return InterfaceControl(parent, this)
    }
}
