/*
 * Produces the properties for a whole list view. Each call forwards the definition, the view
 * context and the optional parent to a new RecycleListViewProperties without any checks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class RecycleListViewConstructor: ObjectPropertiesConstructor {
    companion object {
        /**
         * Identifier string on the companion; nothing here reads it.
         */
        const val TYPE = "table"
    }

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): RecycleListViewProperties =
        RecycleListViewProperties(viewObjectDefinition, viewContextContainer, parent)
}
