/*
 * Holds the settings of one segmented control item: an optional title, icon and accessibility
 * label, each built by the property factory from the definition's properties. They are created in
 * declaration order and registered together in init. Then init(parent) wraps this object in a
 * SegmentedControlItem, whose getters read these same three properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SegmentedControlItemProperties(
        definition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
) : IObjectProperties(definition, viewContextContainer, parent) {

    /**
     * Keyed "title". The icon and accessibility label follow the same pattern with the keys "icon"
     * and "accessibility_label".
     */
    val mTitle = Property.factory.fromJsonOpt(
            viewContextContainer,
            Text.CREATOR,
            definition.properties,
            "title"
    )

    val mIcon = Property.factory.fromJsonOpt(
            viewContextContainer,
            ImageDataType.CREATOR,
            definition.properties,
            "icon"
    )

    val mAccessibilityLabel = Property.factory.fromJsonOpt(
            viewContextContainer,
            Text.CREATOR,
            definition.properties,
            "accessibility_label"
    )

    init {
        register(
                mTitle,
                mIcon,
                mAccessibilityLabel
        )
    }

    override fun init(parent: Parent?): SegmentedControlItem = SegmentedControlItem(
            parent,
            this
    )
}
