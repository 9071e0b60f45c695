/*
 * Factory that produces DirectionalLayoutContainerViewProperties for layout container views,
 * passing the definition, view context and parent through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class DirectionalLayoutContainerViewConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): DirectionalLayoutContainerViewProperties {
        return DirectionalLayoutContainerViewProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * Both orientation keys belong to this one constructor, and constructProperties takes no
         * direction argument, so the definition alone has to carry which orientation is meant.
         */
        const val TYPE_HORIZONTAL = "horizontal_layout_container_view"
        const val TYPE_VERTICAL = "vertical_layout_container_view"
    }
}
