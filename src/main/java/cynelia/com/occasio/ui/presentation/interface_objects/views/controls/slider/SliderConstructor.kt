/*
 * Builds SliderProperties from a view object definition, its view context container and an
 * optional parent, passing them on unchanged, and keeps the type string "slider" in the companion
 * object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SliderConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): SliderProperties =
        SliderProperties(
            viewObjectDefinition,
            viewContextContainer,
            parent
        )

    companion object {
        // Readable without an instance because it is a const in the companion object.
        const val TYPE = "slider"
    }
}
