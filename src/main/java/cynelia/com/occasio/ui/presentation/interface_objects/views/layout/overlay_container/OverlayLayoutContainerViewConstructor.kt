/*
 * Builds the properties object for an overlay layout container: the one override passes the view
 * definition, view context and nullable parent unchanged to OverlayLayoutContainerViewProperties
 * and adds no checks or state of its own.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class OverlayLayoutContainerViewConstructor: ObjectPropertiesConstructor {
    companion object {
        /**
         * Identifier string kept on the companion; nothing in this class reads it.
         */
        const val TYPE = "overlay_layout_container_view"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): OverlayLayoutContainerViewProperties =
        OverlayLayoutContainerViewProperties(viewObjectDefinition, viewContextContainer, parent)
}
