/*
 * Factory that maps the container type to ContainerProperties, passing the definition, view
 * context and parent through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class ContainerConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): ContainerProperties {
        return ContainerProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * A compile-time constant, so it can be used in when branches and annotations as well as
         * at runtime.
         */
        const val TYPE = "container"
    }
}
