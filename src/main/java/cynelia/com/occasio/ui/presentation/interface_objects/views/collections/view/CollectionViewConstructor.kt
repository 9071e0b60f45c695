/*
 * Builds collection view properties from a definition, the view context container and the optional
 * parent. It only forwards its arguments, so any validation of the definition happens in the
 * properties class.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CollectionViewConstructor : ObjectPropertiesConstructor {
    companion object {
        /**
         * Type identifier string for collection view definitions.
         */
        const val TYPE = "collection_view"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): CollectionViewProperties {
        return CollectionViewProperties(
            viewObjectDefinition,
            viewContextContainer,
            parent
        )
    }
}
