/*
 * Makes the properties for a custom list cell. Each call forwards the definition, view context and
 * nullable parent to a new CustomRecyclerViewCellProperties and keeps no state between calls.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CustomRecyclerViewCellConstructor: ObjectPropertiesConstructor {
    companion object {
        /**
         * Identifier string on the companion; the constructor method does not consult it.
         */
        const val TYPE = "custom_table_cell"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): CustomRecyclerViewCellProperties =
        CustomRecyclerViewCellProperties(viewObjectDefinition, viewContextContainer, parent)
}
