/*
 * Maps a view definition to cell properties by passing the definition, the view context container
 * and the optional parent straight through. It adds no checks or defaults, so any failure comes
 * from the properties constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CollectionViewCellConstructor : ObjectPropertiesConstructor {
    companion object {
        /**
         * Type identifier string for cell definitions.
         */
        const val TYPE = "collection_view_cell"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): CollectionViewCellProperties {
        // A null parent is passed on unchanged; the properties constructor does not check it.
        return CollectionViewCellProperties(
            viewObjectDefinition,
            viewContextContainer,
            parent
        )
    }
}
