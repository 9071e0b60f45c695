/*
 * Shows one map annotation: an icon (an image plus a count text inside a container whose inner
 * circle takes the icon colour) and a label, configured by property appliers registered in the
 * init block. On each map frame, onDraw(MapViewFrameContext) picks the selected look, or a
 * maximised, minimised or hidden look worked out from the on-screen scale at the annotation's
 * location and the property thresholds. Selection flows from dispatchSetSelected into the
 * isSelected property, and a "select" or "deselect" action fires only when setValue returns true.
 * Drawing and measuring pass through optional compat hooks and a measure-spec interceptor that are
 * set from outside.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import maplayer.AnnotationLayer.MapAnnotationHost
import cynelia.com.occasio.loaders.ImageLoadListener
import dimensions.dpToPx

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.AnyProperty
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.io.types.data.ui.MinimizationMode
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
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
import cynelia.com.occasio.update_notifications.ConstantUpdatables

import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.map.Level
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.utils.UnsynchronizedLazy

/**
 * The constructor needs a parent and a property set, so the view cannot be inflated from XML.
 * Passing a null parent throws at the parent!! dereference.
 */
@SuppressLint("ViewConstructor")
internal class MapAnnotation(
    parent: Parent?,
    private val properties: MapAnnotationProperties,
) : DefaultAnnotation(parent!!.context), IOccasioCompatible, MapAnnotationHost {
    /**
     * Created on first access as a 24dp square scaled with FIT_CENTER. Reading mapAnnotationIcon
     * is what adds it to the view tree.
     */
    private val mapAnnotationIconImageView: ImageView by UnsynchronizedLazy {
        ImageView(context).apply {
            val size24Dp = 24f.dpToPx(context).toInt()

            layoutParams = LinearLayout.LayoutParams(size24Dp, size24Dp)

            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * Same 24dp size as the image. Its text is one of the two inputs to
     * canMapAnnotationIconImageViewBeVisible.
     */
    private val mapAnnotationIconTextView: CountTextView by UnsynchronizedLazy {
        CountTextView(context).apply {
            val size24Dp = 24f.dpToPx(context).toInt()

            layoutParams = LinearLayout.LayoutParams(size24Dp, size24Dp)
        }
    }

    /**
     * The lazy block also calls addView on this annotation at index 0. Any first read of this
     * property, from createAnnotationIcon or from the icon colour applier, therefore attaches the
     * icon ahead of the other children. The starting visibility is GONE while there is neither a
     * drawable nor non-blank count text.
     */
    internal val mapAnnotationIcon: MapAnnotationIcon by UnsynchronizedLazy {
        MapAnnotationIcon(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )

            addView(mapAnnotationIconImageView)

            addView(mapAnnotationIconTextView)

            this@MapAnnotation.addView(this, 0)

            visibility =
                if (canMapAnnotationIconImageViewBeVisible()) {
                    VISIBLE
                } else {
                    GONE
                }
        }
    }

    /**
     * Holds every applier registered through the two apply overloads. When they run is decided by
     * the container, not here.
     */
    private val applierContainer = ApplierContainer()

    /**
     * Stays null until setOccasioCompat is called. The draw hooks are handed this value even while
     * it is null.
     */
    private var iOccasioCompat: IOccasioCompat? = null

    private var measureSpecInterceptor: MeasureSpecInterceptor? = null

    private val parentHelper = ParentHelper(parent)

    /**
     * Written only by the selectable applier. While false, isPointInView rejects every point.
     */
    private var selectable = false

    private var latestMapViewFrameContext: MapViewFrameContext? = null
    init {
        // isScreenReaderFocusable exists only from API 28. The strict greater-than sends API 28
        // itself to the isFocusable branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            isScreenReaderFocusable = true
        } else {
            isFocusable = true
        }
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        // The label stays hidden until a frame's onDraw decides the state.
        annotationLabel.visibility = INVISIBLE

        // Animates the visibility toggles that onDraw applies to the icon and the label.
        layoutTransition = LayoutTransition()

        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )

        // A null font or label text clears the typeface or text. A value of another type fails the
        // cast.
        apply(properties.iconLabelFont) { font: Any? ->
            labelTypeFace = (font as Font?)?.typeface
        }

        apply(properties.iconLabel) { text: Any? ->
            labelText = (text as Text?)?.text
        }

        // The cast is non-null, so this property must always hold a Number.
        apply(properties.iconLabelFontSize) { fontSize: Any? ->
            labelTextSize = (fontSize as Number).toFloat()
        }

        // The colour must be non-null. It sets both the label text colour and the icon's inner
        // circle, and reading mapAnnotationIcon here builds and attaches the icon if that has not
        // happened yet.
        apply(properties.iconColour) { iconColour: Any? ->
            iconColour as Colour

            labelTextColor = ColorStateList.valueOf(iconColour.argb)

            mapAnnotationIcon.innerCircleColor = iconColour.argb
        }

        // A null count clears the text, which then counts as blank when visibility is decided.
        apply(properties.iconCount) { iconCount: Any? ->
            mapAnnotationIconTextView.text = (iconCount as Number?)?.toInt()?.toString()
        }

        // General applier: updatables must be non-null because of the !!. Both the image data and
        // its loader may be null, in which case nothing is loaded.
        apply { _, updatables ->
            (properties.iconImage.getOptionalValue(updatables!!) as ImageDataType?)?.apply {
                getImageLoader(updatables)
                    ?.load(
                        null,
                        mapAnnotationIconImageView,
                        object : ImageLoadListener {
                            // Visibility is rechecked after a successful load, because the new
                            // drawable can turn a GONE icon visible. Failure and cancellation
                            // leave visibility unchanged.
                            override fun onSuccess() {
                                mapAnnotationIcon.setVisibility(
                                    if (canMapAnnotationIconImageViewBeVisible()) {
                                        VISIBLE
                                    } else {
                                        GONE
                                    },
                                )
                            }

                            override fun onFailure() {
                            }

                            override fun onCancelled() {
                            }
                        },
                        null,
                    )
            }
        }

        // Must hold a non-null Bool.
        apply(properties.selectable) { selectable: Any? ->
            this.selectable = (selectable as Bool).value
        }

        // Location and level changes only request a redraw. The visible state is recomputed in the
        // next frame's onDraw.
        apply(properties.location) { _: Any? ->
            invalidate()
        }

        apply(properties.level) { _: Any? ->
            invalidate()
        }
    }

    override fun apply(closure: AbstractApplier) {
        applierContainer.addApplier(closure)
    }

    override fun <T> apply(
        property: AnyProperty<*>,
        closure: SingleApplier<T>
    ) {

        applierContainer.addSingleApplier(property, closure)
    }

    /**
     * Visible when the image has a drawable, or when the count text holds a non-whitespace
     * character. A null text counts as false. For example, no drawable and the text "  " gives
     * false, so callers choose GONE.
     */
    internal fun canMapAnnotationIconImageViewBeVisible(): Boolean {
        return mapAnnotationIconImageView.drawable != null || mapAnnotationIconTextView.text?.isNotBlank() ?: false
    }

    override fun createAnnotationIcon(): View {
        return mapAnnotationIcon
    }

    /**
     * The superclass handles the change first, then the selection is mirrored into the isSelected
     * property.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)

        privateSetSelected(selected)
    }

    /**
     * Only a pre hook wraps the full draw. onDraw adds both pre and post hooks around the content.
     */
    override fun draw(canvas: Canvas) {
        compatPreDraw(iOccasioCompat, this, canvas)

        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        compatPreOnDraw(iOccasioCompat, this, canvas)

        super.onDraw(canvas)

        compatPostOnDraw(iOccasioCompat, this, canvas)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Every child must carry LinearLayout.LayoutParams, or this cast throws. The child's
        // bounds are passed to the pre and post hooks around the normal child draw.
        val childLayoutParams = child.layoutParams as LinearLayout.LayoutParams

        dispatchPreDrawFromParent(
            child,
            canvas,
            child.left,
            child.top,
            child.right,
            child.bottom,
        )

        // The superclass result is kept so the post hook can run before it is returned.
        val result = super.drawChild(canvas, child, drawingTime)

        dispatchPostDrawFromParent(
            child,
            canvas,
            child.left,
            child.top,
            child.right,
            child.bottom,
        )

        return result
    }

    override fun getAsAndroidView(): View {
        return this
    }

    override fun getProperties(): MapAnnotationProperties = properties

    /**
     * The location must be a non-null Location that yields coordinates, or the cast or the !!
     * throws. The latitude and longitude are copied into the map library's coordinate type.
     */
    override fun getGeographicCoordinate(): GeographicCoordinate {
        return (properties.location.getValue() as Location).getLatitudeLongitude(ConstantUpdatables.CONSTANT)!!.let { geographicCoordinate ->
            GeographicCoordinate(geographicCoordinate.latitude, geographicCoordinate.longitude)
        }
    }

    override fun getInterfaceFragment(): InterfaceFragment {
        return parentHelper.getInterfaceFragment()
    }

    /**
     * Matches the level property's text against level ids across all buildings and returns the
     * first hit. A null level text returns null. If several buildings share an id, the set's
     * iteration order decides which level wins.
     */
    override fun getLevel(buildings: Set<Building>): Level? {
        return (properties.level.getValue() as Text?)?.let { levelId ->
            buildings.firstNotNullOfOrNull { building ->
                building.levels.firstOrNull { level -> level.levelId.id == levelId.text }
            }
        }
    }

    override fun getMainActivity(): MainActivity {
        return parentHelper.getMainActivity()
    }

    override fun getModalFragment(): ModalFragment {
        return parentHelper.getModalFragment()
    }

    override fun getPushFragment(): PushFragment {
        return parentHelper.getPushFragment()
    }

    override fun getStoryboardInterface(): StoryboardInterface {
        return parentHelper.getStoryboardInterface()
    }

    /**
     * Unselectable annotations fail this point test whatever the coordinates.
     */
    override fun isPointInView(x: Int, y: Int): Boolean {
        return selectable && super.isPointInView(x, y)
    }

    /**
     * Selection overrides the zoom state: a selected annotation always shows its label and the
     * Selected icon state, whatever the scale.
     */
    override fun onDraw(context: MapViewFrameContext) {
        latestMapViewFrameContext = context

        super.onDraw(context)

        if (isSelected) {
            mapAnnotationIcon.visibility =
                if (canMapAnnotationIconImageViewBeVisible()) {
                    VISIBLE
                } else {
                    GONE
                }
            mapAnnotationIcon.setState(MapAnnotationIcon.State.Selected)
            annotationLabel.visibility = VISIBLE
        } else {
            when (getState(resources, context, properties)) {
                State.Maximised -> {
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    mapAnnotationIcon.setState(MapAnnotationIcon.State.Maximized)
                    annotationLabel.visibility = VISIBLE
                }
                State.Minimised -> {
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    mapAnnotationIcon.setState(MapAnnotationIcon.State.Minimized)
                    annotationLabel.visibility = INVISIBLE
                }
                // Hidden uses INVISIBLE when there is something to show, so the icon keeps its
                // layout space. The icon state is left as it was.
                State.Hidden -> {
                    mapAnnotationIcon.visibility =
                        if (canMapAnnotationIconImageViewBeVisible()) {
                            INVISIBLE
                        } else {
                            GONE
                        }
                    annotationLabel.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * The interceptor, possibly null, is given the chance to rewrite both specs before the normal
     * measure runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpecs = MeasureSpecInterceptor.resolve(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec)

        super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec)
    }

    override fun postDrawFromParent(
        canvas: Canvas?,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ) {
        compatPostDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin)
    }

    override fun preDrawFromParent(
        canvas: Canvas?,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ) {
        compatPreDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin)
    }

    override fun setMeasureSpecInterceptor(measureSpecInterceptor: MeasureSpecInterceptor) {
        this.measureSpecInterceptor = measureSpecInterceptor
    }

    /**
     * The compat object is stored before connectCompat, so the draw hooks see it from then on.
     */
    override fun setOccasioCompat(iOccasioCompat: IOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat

        connectCompat(iOccasioCompat, this)
    }

    private fun privateSetSelected(selected: Boolean) {
        // The action name depends on the new selection. No action fires when setValue returns
        // false.
        if (properties.isSelected.setValue(Bool(selected))) {
            properties.performAction(this, if (selected) "select" else "deselect")
        }
    }

    private companion object {
        /**
         * Checks run in order, and the first match wins. No location gives Maximised. No scale at
         * that point gives Hidden. Then the hidden threshold is tested, then the minimization
         * threshold, and anything else is Maximised.
         */
        private fun getState(resources: Resources, mapViewFrame: MapViewFrameContext, properties: MapAnnotationProperties): State {
            val location = (properties.location.getValue() as Location?)?.getLatitudeLongitude(ConstantUpdatables.CONSTANT) ?: return State.Maximised

            val scaleAt = mapViewFrame.getScaleAt(GeographicCoordinate(location.latitude, location.longitude)) ?: return State.Hidden

            // Converts the scale from pixels to dp. For example, a scale of 6 with density 3 gives
            // scaleDp 2.
            val scaleDp = scaleAt / resources.displayMetrics.density

            // ZoomIn compares against the threshold from below, every other mode from above
            (properties.hiddenThreshold.getValue() as Number?)?.toFloat()?.let { hiddenThreshold ->
                if (if (properties.minimizationMode.getValue() == MinimizationMode.ZoomIn) !(scaleDp < hiddenThreshold) else !(scaleDp > hiddenThreshold)) {
                    // Because of the negation, a value equal to the threshold counts as past it.
                    // With ZoomIn and hiddenThreshold 5, scaleDp 5 is hidden while 4.9 is not. In
                    // the other modes with threshold 5, scaleDp 5 is hidden while 5.1 is not.
                    return State.Hidden
                }
            }

            (properties.minimizationThreshold.getValue() as Number?)?.toFloat()?.let { minimizationThreshold ->
                if (if (properties.minimizationMode.getValue() == MinimizationMode.ZoomIn) !(scaleDp < minimizationThreshold) else !(scaleDp > minimizationThreshold)) {
                    // Example with ZoomIn, hiddenThreshold 5, minimizationThreshold 2 and scaleDp
                    // 3: 3 is below 5, so it is not hidden. 3 is not below 2, so the result is
                    // Minimised. A missing threshold skips its check.
                    return State.Minimised
                }
            }

            return State.Maximised
        }
    }

    /**
     * The zoom-driven state of the whole annotation. It is separate from MapAnnotationIcon.State,
     * which onDraw sets from it, and Hidden has no icon counterpart.
     */
    private enum class State {
        Maximised,
        Minimised,
        Hidden,
    }
}
