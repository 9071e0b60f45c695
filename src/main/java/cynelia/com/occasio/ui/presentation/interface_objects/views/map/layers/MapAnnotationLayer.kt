/*
 * Shows the annotations of a map layer as Android views. An applier closure, registered at
 * construction, builds one MapAnnotation for each item in the properties' annotation collection.
 * Measuring and drawing go through compat hooks. The IOccasioCompat set by setOccasioCompat is the
 * shared state that the view's own draw hooks read. The MeasureSpecInterceptor, set separately,
 * adjusts measure specs before the superclass measures. Appliers are handed to an
 * ApplierContainer, and activity, storyboard and fragment lookups go through a ParentHelper built
 * from the constructor's parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout

import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.AnyProperty
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.compatPostDrawFromParent
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.compatPostOnDraw
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.compatPreDraw
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.compatPreDrawFromParent
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.compatPreOnDraw
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.connectCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.dispatchPostDrawFromParent
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch.dispatchPreDrawFromParent

import io.attractions.renvelor.androidLayer.annotation.SelectableMapLayers

/**
 * Extends SelectableMapLayers, created with the parent's context, and implements
 * IOccasioCompatible so the compat hooks below apply to it.
 */
class MapAnnotationLayer(parent: Parent, private val properties: MapAnnotationLayerProperties): SelectableMapLayers(parent.getContext()),
        IOccasioCompatible {

    /**
     * Passed to preDrawFromParent, postDrawFromParent, onDraw and draw, and null until
     * setOccasioCompat is called.
     */
    private var occasioCompat: IOccasioCompat? = null

    /**
     * Read only in onMeasure, and may be null there.
     */
    private var measureSpecInterceptor: MeasureSpecInterceptor? = null

    /**
     * Must stay declared above the init block, because Kotlin runs initializers in order and the
     * apply call in init uses this container.
     */
    private val applierContainer: ApplierContainer = ApplierContainer()
    private val parentHelper: ParentHelper = ParentHelper(parent)

    init {
        // Rebuild the annotation views whenever the annotation collection changes
        apply { container, updatables ->
            this.removeAllViews()

            val annotations = properties.annotations
            val numberOfItems = annotations.numberOfItems

            // The collection is added to updatables on every run, before its items are read.
            updatables.add(annotations)

            val views = mutableListOf<MapAnnotation>()
            // With zero items the loop is skipped, an empty list is added, and the layer stays
            // empty.
            for (i in 0 until numberOfItems) {
                val annotationViewHolder = annotations.viewHolderAtIndex(i)
                // The properties of each view holder build the view with this layer as its parent,
                // and the cast throws ClassCastException if the result is not a MapAnnotation.
                val annotation = annotationViewHolder.properties().init(this)
                views.add(annotation as MapAnnotation)
            }

            this.addViews(views)
        }
    }

    override fun setOccasioCompat(occasioCompat: IOccasioCompat?) {
        this.occasioCompat = occasioCompat
        // connectCompat gets the new value even when it is null.
        connectCompat(occasioCompat, this)
    }

    override fun setMeasureSpecInterceptor(measureSpecInterceptor: MeasureSpecInterceptor?) {
        this.measureSpecInterceptor = measureSpecInterceptor
    }

    override fun apply(closure: AbstractApplier) {
        applierContainer.addApplier(closure)
    }

    /**
     * A single applier is registered together with the property it belongs to.
     */
    override fun <T> apply(property: AnyProperty<*>, closure: SingleApplier<T>) {
        applierContainer.addSingleApplier(property, closure)
    }

    /**
     * Returns the layer itself, since it is already an Android View.
     */
    override fun getAsAndroidView(): View {
        return this
    }

    override fun getProperties(): MapAnnotationLayerProperties = properties

    /**
     * This lookup and the ones below delegate to the ParentHelper built from the constructor's
     * parent.
     */
    override fun getMainActivity(): MainActivity {
        return parentHelper.getMainActivity()
    }

    override fun getStoryboardInterface(): StoryboardInterface {
        return parentHelper.getStoryboardInterface()
    }

    override fun getInterfaceFragment(): InterfaceFragment {
        return parentHelper.getInterfaceFragment()
    }

    override fun getPushFragment(): PushFragment {
        return parentHelper.getPushFragment()
    }

    override fun getModalFragment(): ModalFragment {
        return parentHelper.getModalFragment()
    }

    override fun preDrawFromParent(canvas: Canvas?, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        compatPreDrawFromParent(occasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin)
    }

    override fun postDrawFromParent(canvas: Canvas?, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        compatPostDrawFromParent(occasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The superclass measures with the resolved specs, not the ones passed in.
        val specs = MeasureSpecInterceptor.resolve(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(specs.widthMeasureSpec, specs.heightMeasureSpec)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {

        val lp = child.layoutParams as FrameLayout.LayoutParams

        // The pre hook runs before the child draws and gets the child's bounds.
        dispatchPreDrawFromParent(child, canvas, child.left, child.top, child.right, child.bottom)

        val value = super.drawChild(canvas, child, drawingTime)

        // The post hook gets the same edges, read again after the child has drawn, and the result
        // of super.drawChild is returned unchanged.
        dispatchPostDrawFromParent(child, canvas, child.left, child.top, child.right, child.bottom)

        return value
    }

    override fun onDraw(canvas: Canvas) {

        // The compat hooks bracket the superclass drawing of this view's own content.
        compatPreOnDraw(occasioCompat,  this, canvas)

        super.onDraw(canvas)

        compatPostOnDraw(occasioCompat, this, canvas)
    }

    override fun draw(canvas: Canvas) {
        // draw has only a pre hook, and the post step for this view's content runs in onDraw.
        compatPreDraw(occasioCompat, this, canvas)

        super.draw(canvas)
    }
}
