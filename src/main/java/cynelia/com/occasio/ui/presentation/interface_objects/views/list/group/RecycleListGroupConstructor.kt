/*
 * Produces the properties for a list group. Every call builds a new RecycleListGroupProperties
 * from the given definition, view context and nullable parent and leaves the class itself without
 * state.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class RecycleListGroupConstructor: ObjectPropertiesConstructor {
    companion object {
        /**
         * Identifier string for the group type; this class does not read it.
         */
        const val TYPE = "table_group"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): RecycleListGroupProperties =
        RecycleListGroupProperties(viewObjectDefinition, viewContextContainer, parent)
}
