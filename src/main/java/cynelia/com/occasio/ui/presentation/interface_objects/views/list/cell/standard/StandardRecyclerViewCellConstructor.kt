/*
 * Makes the properties for a standard list cell. It hands the definition, the view context and the
 * possibly null parent to a new StandardRecyclerViewCellProperties, with no checks or caching.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class StandardRecyclerViewCellConstructor: ObjectPropertiesConstructor {
    companion object {
        /**
         * Identifier string on the companion; it is not used within this class.
         */
        const val TYPE = "standard_table_cell"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): StandardRecyclerViewCellProperties =
        StandardRecyclerViewCellProperties(viewObjectDefinition, viewContextContainer, parent)
}
