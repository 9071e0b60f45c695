/*
 * Factory that turns a parsed definition into EmptyViewProperties, passing the definition, view
 * context and optional parent straight through without reading them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.empty

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class EmptyViewConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): EmptyViewProperties {
        return EmptyViewProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The same literal is written into the class field of the definition that
         * EmptyViewProperties.from builds.
         */
        const val TYPE = "empty"
    }
}
