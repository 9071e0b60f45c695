/*
 * Builds SegmentedControlItemProperties from a view object definition, its view context container
 * and an optional parent, passing all three through unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SegmentedControlItemConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
            viewObjectDefinition: ViewObjectDefinition,
            viewContextContainer: ViewContextContainer,
            parent: IObjectProperties?
    ): SegmentedControlItemProperties =
            SegmentedControlItemProperties(
                    viewObjectDefinition,
                    viewContextContainer,
                    parent
            )

    companion object {
        // The type string sits in the companion object, so it can be read without an instance.
        const val TYPE = "segmented_control_item"
    }
}
