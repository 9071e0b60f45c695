/*
 * Contract for turning a ViewObjectDefinition into runtime IObjectProperties within a given view
 * context container, where the parent argument may be null.
 */
package cynelia.com.occasio.ui.presentation

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

interface ObjectPropertiesConstructor {

    fun constructProperties(viewObjectDefinition: ViewObjectDefinition,
                            viewContextContainer: ViewContextContainer,
                            parent: IObjectProperties?): IObjectProperties
}
