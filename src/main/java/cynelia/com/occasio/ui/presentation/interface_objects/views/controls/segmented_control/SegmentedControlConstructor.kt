/*
 * Creates SegmentedControlProperties for a view object definition, passing the definition, view
 * context container and parent through unchanged; the companion holds the type name
 * "segmented_control".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SegmentedControlConstructor : ObjectPropertiesConstructor {

    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): SegmentedControlProperties =
        SegmentedControlProperties(viewObjectDefinition, viewContextContainer, parent)

    companion object {
        const val TYPE = "segmented_control"
    }
}
