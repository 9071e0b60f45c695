/*
 * Supplies DateFieldProperties for a view object definition by passing the definition, the view
 * context container and the parent straight to its constructor. Nothing is validated or cached
 * here.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class DateFieldConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): DateFieldProperties {
        return DateFieldProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The key string is "date_field". Because it is declared const, its value is inlined where
         * it is used.
         */
        const val TYPE: String = "date_field"
    }
}
