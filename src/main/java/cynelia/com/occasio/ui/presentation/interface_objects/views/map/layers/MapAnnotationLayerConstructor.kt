/*
 * Builds MapAnnotationLayerProperties from a view definition, a view context container and an
 * optional parent, passing all three through unchanged, and keeps a TYPE string in its companion
 * object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class MapAnnotationLayerConstructor: ObjectPropertiesConstructor {

    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition,
                                     viewContextContainer: ViewContextContainer,
                                     parent: IObjectProperties?): MapAnnotationLayerProperties {
        // A new properties object is created on each call, so no instance is shared between
        // definitions.
        return MapAnnotationLayerProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        const val TYPE = "map_annotation_layer"
    }
}
