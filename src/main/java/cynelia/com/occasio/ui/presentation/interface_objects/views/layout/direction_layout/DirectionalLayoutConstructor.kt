/*
 * Factory that produces DirectionalLayoutProperties for layout views, passing the definition, view
 * context and parent through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class DirectionalLayoutConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): DirectionalLayoutProperties {
        return DirectionalLayoutProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The horizontal and vertical keys share one constructor. constructProperties reads
         * neither key, so any difference in orientation has to come in through the definition.
         */
        const val TYPE_HORIZONTAL = "horizontal_layout_view"
        const val TYPE_VERTICAL = "vertical_layout_view"
    }
}
