/*
 * Wraps a view object definition, view context container and optional parent in a new
 * LabelProperties. The factory itself holds no state and performs no checks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class LabelConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): LabelProperties {
        // Overrides the interface method with a covariant return type of LabelProperties, so
        // callers get the concrete class without a cast.
        return LabelProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        const val TYPE: String = "label"
    }
}
