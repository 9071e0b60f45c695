// The map's annotation layer view: a FrameLayout holding annotation views, of which a tap selects
// one at a time in all the layers over the map.
package io.attractions.renvelor.androidLayer.annotation

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation

/**
 * A layer of annotation views; the layers beside it over the map share its selection. A tap on an
 * annotation of any of them selects it and deselects the others; a tap beside them all deselects
 * every one.
 */
open class SelectableMapLayers(context: Context) : FrameLayout(context) {

    fun addViews(views: List<View>) {
        views.forEach { addView(it) }
    }

    /** The topmost shown annotation under the point, in this layer's coordinates. */
    private fun annotationAt(x: Int, y: Int): View? =
        (childCount - 1 downTo 0).map { getChildAt(it) }
            .firstOrNull { it is DefaultAnnotation && it.isShown && it.isPointInView(x, y) }

    /** This layer and the layers beside it, which lie over one another at the same place. */
    private fun layers(): List<SelectableMapLayers> =
        (parent as ViewGroup).let { p -> (0 until p.childCount).mapNotNull { p.getChildAt(it) as? SelectableMapLayers } }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val hit = annotationAt(x, y)
        val layers = layers()
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            for (layer in layers) for (i in 0 until layer.childCount) {
                val child = layer.getChildAt(i)
                child.isSelected = child === hit
            }
        }
        // While one is selected in any layer, a tap beside the annotations of all the layers is
        // taken too, so that it deselects; a tap on another layer's annotation is left to that layer.
        return hit != null || event.actionMasked == MotionEvent.ACTION_UP ||
            layers.none { it.annotationAt(x, y) != null } &&
            layers.any { layer -> (0 until layer.childCount).any { layer.getChildAt(it).isSelected } }
    }
}
