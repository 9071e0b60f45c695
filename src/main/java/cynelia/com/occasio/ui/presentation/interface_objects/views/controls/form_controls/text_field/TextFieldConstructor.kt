/*
 * A delegating factory for text field properties. Each call wraps the given definition, view
 * context container and possibly null parent in a new TextFieldProperties, and no state is kept
 * between calls.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class TextFieldConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): TextFieldProperties {
        return TextFieldProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The constant type key "text_field" matches the last segment of this file's package.
         */
        const val TYPE: String = "text_field"
    }
}
