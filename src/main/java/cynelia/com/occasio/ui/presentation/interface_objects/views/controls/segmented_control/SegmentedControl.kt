/*
 * Builds a horizontal segmented control with one SegmentedControlItemView per child item, placed
 * with equal weight in an inner layout that has small margins. All construction happens in init.
 * It sets up a rounded-corner mask and an optional stroke, loads the children, and registers
 * appliers for each item covering text size, typeface, colours, title and icon visibility, and
 * accessibility label. The selected item is the one whose index equals the mIndex property.
 * Tapping an item writes its index to mIndex, and applyColors compares each item's index with
 * mIndex to choose between the selected and unselected colours.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.view.View
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke
import cynelia.com.occasio.utils.DensityUtils

class SegmentedControl(
    parent: Parent,
    private val properties: SegmentedControlProperties
) : LinearLayout(parent, properties), IOccasioCompatible {

    private val mask: Mask
    private val stroke: Stroke?

    init {
        // All four corners use the same radius, CORNER_RADIUS dp converted to pixels.
        mask = CornerRadiusMask(
            DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
            DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
            DensityUtils.dpToPx(CORNER_RADIUS).toFloat(),
            DensityUtils.dpToPx(CORNER_RADIUS).toFloat()
        )

        // A stroke is made only when an unselected colour is set. Any exception while reading that
        // colour is swallowed and leaves the control without a stroke.
        var strokeInt: Stroke? = null
        try {
            val unselectedColour = (properties.mUnselectedColour.getOptionalValueIgnoringUpdates() as? Colour)?.getArgb()
            if(unselectedColour != null) {
                strokeInt = Stroke(unselectedColour, 4, 0)
            }
        } catch (e: Exception) {}

        stroke = strokeInt

        // Add container layout.
        orientation = HORIZONTAL
        // buildLayout adds the inner layout to this control, so the items go into that layout
        // rather than directly into this view.
        val containerLayout = buildLayout()

        // Construct selectable items.
        val childrenProperties = properties.childrenProperties
        // Children are initialized in the order of childrenProperties, and that order gives each
        // item view its index.
        val children = loadChildren(childrenProperties, this)

        // Construct the pane views for the children.
        val count = children.size
        for (i in 0 until count) {
            // Obtain the child item.
            val child = children[i]

            // Create the item view.
            val itemView = SegmentedControlItemView(parent.context, child, i)
            itemView.setOnClickListener(::mClickListener)
            applyTextSize(itemView)
            applyTypeFace(itemView)
            applyColors(itemView)
            applyVisibility(itemView)
            applyAccessibility(itemView)

            // A width of 0 with weight 1 splits the row equally, so with three items each gets a
            // third of the inner layout's width.
            containerLayout.addView(itemView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f))

            // This runs once per item with the same arguments, so the mask and stroke end up on
            // the inner layout's back; with no children it is never called.
            containerLayout.setOccasioCompat(OccasioCompat(mask, null, stroke, BACK))
        }
    }

    private fun applyAccessibility(itemView: SegmentedControlItemView) {
        // Sets the content description from the item's accessibility label; a null item or label
        // leaves the description null.
        apply { eagerBind, optionalUpdatables ->
            itemView.contentDescription = itemView.segmentedControlItem?.getAccessibilityLabel(optionalUpdatables!!)?.getText()
        }
    }

    private fun applyColors(itemView: SegmentedControlItemView) {
        apply { optionalEagerBind, optionalUpdatables ->
            val selected = (properties.mIndex.getOptionalValue(optionalUpdatables) as Number).toInt() == itemView.index
            // A missing selected or unselected colour falls back to the default colour held in
            // properties.
            val primaryColour = (properties.mSelectedColour.getOptionalValue(optionalUpdatables!!) as Colour?)?.getArgb() ?: properties.mDefaultSelectedColour.getArgb()
            val secondaryColour = (properties.mUnselectedColour.getOptionalValue(optionalUpdatables) as Colour?)?.getArgb() ?: properties.mDefaultUnselectedColour.getArgb()

            if (selected) {
                val selectedTextColour = (properties.mSelectedTextColour.getOptionalValue(optionalUpdatables) as Colour?)?.getArgb()
                itemView.setBackgroundColor(primaryColour)
                itemView.imageView.applyColourOverlays(secondaryColour, false)
                if(selectedTextColour != null) {
                    itemView.textView.setTextColor(selectedTextColour)
                }
            } else {
                val textColour = (properties.mUnselectedTextColour.getOptionalValue(optionalUpdatables) as Colour?)?.getArgb()
                itemView.setBackgroundColor(secondaryColour)
                itemView.imageView.applyColourOverlays(primaryColour, false)
                if(textColour != null) {
                    itemView.textView.setTextColor(textColour)
                }
            }
        }
    }

    private fun applyTextSize(itemView: SegmentedControlItemView) {
        this.apply<Number?>(properties.mTextSize) {
            // A null text size returns early and leaves the current size unchanged.
            itemView.textView.textSize = it?.toFloat()?: return@apply
        }
    }

    private fun applyTypeFace(itemView: SegmentedControlItemView) {
        this.apply<Font?>(properties.mTextFont) {
            // A null font or typeface returns early and keeps the text view's current typeface.
            val font = it?.getTypeface()?: return@apply
            itemView.textView.typeface = font
        }
    }

    private fun applyVisibility(itemView: SegmentedControlItemView) {
        apply { optionalEagerBind, optionalUpdatables ->
            val title = itemView.segmentedControlItem?.getTitle(optionalUpdatables!!)?.getText()
            if (title != null) {
                itemView.textView.text = title
                itemView.textView.visibility = View.VISIBLE
            } else {
                itemView.textView.visibility = View.GONE
            }

            val icon = itemView.segmentedControlItem?.getIcon(optionalUpdatables!!)
            if (icon != null) {
                itemView.imageView.bindImage(icon, optionalUpdatables)
                itemView.imageView.visibility = View.VISIBLE
            } else {
                itemView.imageView.visibility = View.GONE
            }
        }
    }

    private fun buildLayout(): LinearLayout {
        // The inner layout fills this control's width, wraps its height and has LAYOUT_MARGIN dp
        // on every side.
        val layout = LinearLayout(this, null)
        val layoutParams = android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DensityUtils.dpToPx(LAYOUT_MARGIN)
        layoutParams.rightMargin = DensityUtils.dpToPx(LAYOUT_MARGIN)
        layoutParams.topMargin = DensityUtils.dpToPx(LAYOUT_MARGIN)
        layoutParams.bottomMargin = DensityUtils.dpToPx(LAYOUT_MARGIN)
        layout.layoutParams = layoutParams
        this.addView(layout)
        return layout
    }

    private fun loadChildren(definitions: Collection<SegmentedControlItemProperties>, parent: Parent): List<SegmentedControlItem> {
        // Initializes each item properties object with the given parent and keeps the input order,
        // which later sets each view's index.
        val result = ArrayList<SegmentedControlItem>(definitions.size)
        definitions.forEach { result.add(
            it.init(parent)
        )}
        return result
    }

    /**
     * Only clicks on item views change the selection, and the view's index is stored in mIndex as
     * a Number.
     */
    private fun mClickListener(view: View) {
        if (view is SegmentedControlItemView) {
            properties.mIndex.setValue(Number(view.index))
        }
    }

    companion object {
        private const val LAYOUT_MARGIN = 1f
        private const val CORNER_RADIUS = 4f
        private const val BACK = "back"
    }
}
