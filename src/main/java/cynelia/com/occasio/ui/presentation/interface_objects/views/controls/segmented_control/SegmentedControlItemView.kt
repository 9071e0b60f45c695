package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView
import cynelia.com.occasio.utils.DensityUtils

/**
 * Segmented control item view used to represent a [SegmentedControlItem].
 *
 * @property index The index of the view.
 * @property segmentedControlItem The data structure used to bind to the view.
 * @property imageView The view used represent the icon.
 * @property textView The view used represent the title.
 */
class SegmentedControlItemView(
    context: Context,
    val segmentedControlItem: SegmentedControlItem?,
    val index: Int,
) : LinearLayout(context) {

    val imageView: CustomImageView = CustomImageView(context)
    val textView: TextView = TextView(context)

    init {
        // Vertical orientation stacks the icon above the title.
        orientation = VERTICAL

        // One params instance is shared by both children, so the margins set for the text also
        // apply to the icon.
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 17f)
        layoutParams.gravity = Gravity.CENTER

        initImageView(layoutParams)
        initTextView(layoutParams)
    }

    private fun initImageView(layoutParams: LinearLayout.LayoutParams) {
        addView(imageView, layoutParams)
    }

    private fun initTextView(layoutParams: LinearLayout.LayoutParams) {
        // 8dp margin on every side, converted to pixels.
        val margin = DensityUtils.dpToPx(8f)
        layoutParams.setMargins(margin, margin, margin, margin)
        textView.layoutParams = layoutParams
        addView(textView)
    }
}
