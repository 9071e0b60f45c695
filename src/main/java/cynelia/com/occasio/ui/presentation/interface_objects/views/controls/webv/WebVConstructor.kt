/*
 * Builds WebVProperties from a view object definition, its view context container and an optional
 * parent, passing all three through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class WebVConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
            viewObjectDefinition: ViewObjectDefinition,
            viewContextContainer: ViewContextContainer,
            parent: IObjectProperties?
    ): WebVProperties =
            WebVProperties(
                    viewObjectDefinition,
                    viewContextContainer,
                    parent
            )

    companion object {
        // The type string is "web", not the class name, so a search for "webv" will not find it.
        const val TYPE = "web"
    }
}
