// The base of the map's annotation views: a LinearLayout holding the annotation's icon and label,
// which keeps the frame it is handed.
package io.attractions.renvelor.androidLayer.annotation.defaultAnnotation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.attractions.renvelor.context.MapViewFrameContext

/**
 * An annotation over the map: the icon that [createAnnotationIcon] gives, above its label.
 */
abstract class DefaultAnnotation(context: Context) : LinearLayout(context) {

    val annotationLabel: TextView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    var labelText: String?
        get() = annotationLabel.text?.toString()
        set(value) { annotationLabel.text = value }

    var labelTypeFace: Typeface?
        get() = annotationLabel.typeface
        set(value) { annotationLabel.typeface = value }

    /** In sp, as TextView.setTextSize takes it. */
    var labelTextSize: Float
        get() = annotationLabel.textSize / resources.displayMetrics.scaledDensity
        set(value) { annotationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, value) }

    var labelTextColor: ColorStateList?
        get() = annotationLabel.textColors
        set(value) { value?.let { annotationLabel.setTextColor(it) } }

    /** The frame this annotation was last drawn in, null before the first one. */
    var lastFrameContext: MapViewFrameContext? = null
        private set

    init {
        orientation = VERTICAL
        addView(annotationLabel)
    }

    /** The icon view shown above the label. */
    abstract fun createAnnotationIcon(): View

    /**
     * The icon is asked for once the annotation is attached, when the subclass is fully built; a
     * subclass that already placed it keeps it where it is.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val icon = createAnnotationIcon()
        if (icon.parent == null) {
            addView(icon, 0)
        }
    }

    /** Called for each map frame the annotation is shown in. */
    open fun onDraw(context: MapViewFrameContext) {
        lastFrameContext = context
    }

    /**
     * Whether the point, in the coordinates of this view's parent, falls inside this view where it
     * is drawn: its layout box moved by the translation that places it on the map.
     */
    open fun isPointInView(x: Int, y: Int): Boolean =
        x >= left + translationX && x < right + translationX && y >= top + translationY && y < bottom + translationY
}
