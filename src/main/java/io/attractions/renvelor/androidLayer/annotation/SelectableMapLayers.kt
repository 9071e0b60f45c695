// The map's annotation layer view: a FrameLayout holding annotation views, of which a tap selects
// one at a time.
package io.attractions.renvelor.androidLayer.annotation

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation

/**
 * A layer of annotation views. A tap on an annotation selects it and deselects the others; a tap
 * beside them all deselects every one.
 */
open class SelectableMapLayers(context: Context) : FrameLayout(context) {

    fun addViews(views: List<View>) {
        views.forEach { addView(it) }
    }

    /** The topmost annotation under the point, in this layer's coordinates. */
    private fun annotationAt(x: Int, y: Int): View? =
        (childCount - 1 downTo 0).map { getChildAt(it) }
            .firstOrNull { it is DefaultAnnotation && it.visibility == VISIBLE && it.isPointInView(x, y) }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val hit = annotationAt(event.x.toInt(), event.y.toInt())
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.isSelected = child === hit
            }
        }
        // While one is selected the layer takes a tap beside them too, so that the tap deselects.
        return hit != null || event.actionMasked == MotionEvent.ACTION_UP ||
            (0 until childCount).any { getChildAt(it).isSelected }
    }
}
