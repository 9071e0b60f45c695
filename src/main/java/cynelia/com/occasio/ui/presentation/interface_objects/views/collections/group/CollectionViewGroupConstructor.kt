/*
 * Builds group properties from a view definition, the view context container and the optional
 * parent. The arguments are passed through unchanged, so the properties class alone decides how
 * the definition's children become cells.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CollectionViewGroupConstructor : ObjectPropertiesConstructor {

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): CollectionViewGroupProperties {
        return CollectionViewGroupProperties(
            viewObjectDefinition,
            viewContextContainer,
            parent
        )
    }

    companion object {
        /**
         * Type identifier string for group definitions.
         */
        const val TYPE = "collection_view_group"
    }
}
