/*
 * Gathers a segmented control's settings into one properties object: an index created in code, six
 * optional styling values built by the property factory from the definition's properties, the
 * child item properties, and two fixed fallback colours. Initializers run top to bottom. The index
 * and styling values are then registered in init, and initBaseView later turns this object into a
 * SegmentedControl.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.graphics.Color
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class SegmentedControlProperties(
        definition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
) : BaseViewV2Properties(definition, viewContextContainer, parent) {

    /**
     * Created directly rather than from the definition: it takes the name "Index", the Number
     * creator and Number(0), and it is the only settable dynamic property here.
     */
    val mIndex = SettableDynamicProperty(
            "Index",
            Number.CREATOR,
            Number(0)
    )

    /**
     * Each styling value is built the same way, from the definition's properties under its key,
     * here "selected_color". The other five differ only in key and creator.
     */
    val mSelectedColour = Property.factory.fromJsonOpt(
            viewContextContainer,
            Colour.CREATOR,
            definition.properties,
            "selected_color"
    )

    val mUnselectedColour = Property.factory.fromJsonOpt(
            viewContextContainer,
            Colour.CREATOR,
            definition.properties,
            "unselected_color"
    )

    val mSelectedTextColour = Property.factory.fromJsonOpt(
            viewContextContainer,
            Colour.CREATOR,
            definition.properties,
            "selected_text_color"
    )

    val mUnselectedTextColour = Property.factory.fromJsonOpt(
            viewContextContainer,
            Colour.CREATOR,
            definition.properties,
            "unselected_text_color"
    )

    val mTextFont = Property.factory.fromJsonOpt(
            viewContextContainer,
            Font.CREATOR,
            definition.properties,
            "font"
    )

    val mTextSize = Property.factory.fromJsonOpt(
            viewContextContainer,
            Number.CREATOR,
            definition.properties,
            "font_size"
    )

    /**
     * Children are built while this object is still under construction, and each gets it as
     * parent. At that point the fields above exist but the two default colours below are not yet
     * set. The generic cast is unchecked under type erasure, so a child of another type fails only
     * where an element is used as SegmentedControlItemProperties.
     */
    val childrenProperties =
            definition.getChildrenProperties(viewContextContainer, this) as List<SegmentedControlItemProperties>

    /**
     * Plain Colour values, not properties. They are not passed to register, and nothing in this
     * class reads them.
     */
    val mDefaultSelectedColour = Colour(Color.GRAY)

    val mDefaultUnselectedColour = Colour(Color.TRANSPARENT)

    init {
        register(
                mIndex,
                mSelectedColour,
                mUnselectedColour,
                mSelectedTextColour,
                mUnselectedTextColour,
                mTextFont,
                mTextSize
        )
    }

    override fun initBaseView(parent: Parent): SegmentedControl =
            SegmentedControl(
                    parent,
                    this
            )
}
