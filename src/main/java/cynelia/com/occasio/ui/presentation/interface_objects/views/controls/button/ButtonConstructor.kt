/*
 * Creates ButtonProperties from a definition and context by plain delegation. The constructor
 * keeps no fields, so one instance can serve any number of calls.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class ButtonConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): ButtonProperties {
        // The declared return type narrows the interface result to ButtonProperties, so callers
        // holding a ButtonConstructor get the concrete type.
        return ButtonProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        const val TYPE: String = "button"
    }
}
