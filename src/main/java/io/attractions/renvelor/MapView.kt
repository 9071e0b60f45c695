/*
 * Hosts a map as a FrameLayout with a base layer below an overlay layer, and turns map, marker,
 * journey, tile and camera state into timed frame contexts that are drawn through an OpenGL
 * renderer. Several live data sources are observed, and any change only invalidates the overlay
 * layer; the actual work happens in renderFrame. renderFrame takes one timestamp, hands frame
 * listeners a provider that builds frame contexts for it, builds the frame (tiles, journeys,
 * camera with interceptors, level, terrain, shapes, markers), and queues that frame's tickets on a
 * freshly reset renderer. It then rotates the current and previous frames, runs pending drawables
 * and gives the frame to the overlay layer. Texture and colour-transformation requests go to the
 * per-view renderer while attached, and to the static direct path otherwise. Instance state is
 * saved by rendering a frame and bundling its camera state with terrain, overlay and effects
 * state.
 */
package io.attractions.renvelor

import journeys.JourneyController
import shapes.Shape
import shapes.ShapeManager
import app.terrain.TerrainsRenderingManager
import livedata.LiveData
import livedata.Observable
import livedata.Observation
import livedata.StateHolder
import livedata.Subscription
import livedata.ViewContextHolder
import livedata.combine
import livedata.map
import levels.LevelController
import tiles.TileDataSource
import markers.LocationMarker
import markers.LocationMarkers
import baselayer.MapBaseLayer
import colortickets.ColorTransformationTicket
import io.attractions.positioning.model.coordinate.Coordinate
import overlay.OverlayLayer
import basemap.BaseMap
import buildings.OverlayRenderer
import mapview.FocusedBuildingListener
import mapview.MapContextHolder
import renvelor.view.MapGestureHandler
import mapview.MapLogger
import camera.CameraController
import camera.CameraTarget
import viewport.EffectsManager
import viewport.ViewportConfig
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.context.MapViewContext
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.context.MapViewTerrainFrameContext
import io.attractions.renvelor.context.ViewportContext
import io.attractions.renvelor.context.VersionedMapContext
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.journey.Journey
import io.attractions.renvelor.model.opengl.level.TerrainLayer
import io.attractions.renvelor.model.state.MapViewState
import io.attractions.renvelor.openGLLayer.texturemanagement.EvalMode
import io.attractions.renvelor.openGLLayer.texturemanagement.OpenGLRenderer
import io.attractions.renvelor.openGLLayer.texturemanagement.TileTicket
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.GeographicCoordinateProvider

class MapView(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet),
    Observable {
    companion object {
        /**
         * Shared by every MapView instance; while it is null, logError and logBreadcrumb do
         * nothing because of the safe calls.
         */
        var logger: MapLogger? = null

        internal fun logError(message: String) {
            logger?.logError(message)
        }

        internal fun logBreadcrumb(message: String) {
            logger?.leaveBreadcrumb(message)
        }
    }

    /**
     * Only used to answer observe calls made through the Observable interface.
     */
    private val stateHolder = StateHolder()

    /**
     * Read through the holder on every access, so it is null until the holder has a bound map
     * context.
     */
    private val mapContext: MapContext.Companion.BoundedMapContext?
        get() = mapContextHolder.mapContext

    // the frame that drawn currently. Might be null if no mapContext is provided
    internal var currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext? = null
        private set

    // the frame that was drawn before the current one. Might be null if no mapContext is provided
    internal var previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext? = null
        private set

    /**
     * All layers over the map
     */
    private val baseLayer: MapBaseLayer
    private val overlayLayer: OverlayLayer
    /**
     * Owns the map and its version context; setMap and setMapVersionContext only forward to it,
     * and its live data drives redraws and viewport updates.
     */
    private val mapContextHolder: MapContextHolder
    /**
     * Holds the current viewport context, written by onMapContextUpdated and onSizeChanged and
     * passed to EffectsManager.
     */
    private val mapViewContextHolder: ViewContextHolder

    init {
        // The base layer is added first, so the FrameLayout draws the overlay layer on top of it.
        MapBaseLayer(context, this).also {
            it.layoutParams = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }.also {
            addView(it)
            baseLayer = it
        }
        OverlayLayer(context, this).also {
            it.layoutParams = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }.also {
            addView(it)
            overlayLayer = it
        }
        mapContextHolder = MapContextHolder().apply {
            // Properties and init blocks run in textual order, so only the members above exist
            // when this observer is registered; the callback only needs overlayLayer through
            // invalidateMap.
            this.mapContextLiveData.observe(this@MapView, ::onMapContextChanged)
        }
        mapViewContextHolder = ViewContextHolder(null)
    }

    val mapContextLiveData: LiveData<MapContext.Companion.BoundedMapContext?>
        get() = mapContextHolder.mapContextLiveData


    /**
     * Listeners to the current frame
     */
    private val frameListeners: MutableList<DrawTask> = ArrayList()
    /**
     * Each entry runs once per rendered frame, after the current frame has been swapped in and
     * before the overlay layer draws it.
     */
    private val pendingDrawables: MutableList<() -> Unit> = ArrayList()

    /**
     * The Safe area insets of the mapView
     */
    var safeAreaInsets: Rect = Rect(0, 0, 0, 0)
        set(value) {
            field = value
            invalidateMap()
        }

    /**
     * The zoom ratio mapView Uses
     */
    internal val mapZoomRatio = 0.5f

    /**
     * Pixels per dp, e.g. 2f on a display with density 2.0; the camera controller receives it.
     */
    private val pixelDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)

    /**
     * The map shapes
     */
    var shapes: List<Shape>
        get() = shapeManager.currentShapes()
        set(value) {
            shapeManager.replace(value)
            invalidateMap()
        }

    /**
     * A new projection context is built on each access; when there is no map context it is null,
     * and buildFrameContext then returns null.
     */
    private val mapViewContext: ViewportContext.Companion.ProjectionContext?
        get() {
            return mapContext?.let { ViewportContext.create(it, this) }
        }

    private val overlayRenderer =
        OverlayRenderer()

    private fun onMapContextChanged(boundedContext: MapContext.Companion.BoundedMapContext?) {
        // Only a non-null context marks EvalMode dirty and redraws, so clearing the map does not
        // trigger a redraw by itself.
        if(boundedContext != null) {
            EvalMode.markDirty()
            invalidateMap()
        }
    }

    internal val levelController = LevelController()
    private val terrainLayer = TerrainLayer(0.5f)




    /**
     * Turns a timed frame context into the render frame that createFrameContext pairs it with.
     */
    private val frameContextBuilder =
        TerrainsRenderingManager(this)

    private val shapeManager = ShapeManager()
    private val locationMarkers = LocationMarkers()
    private val journeyController: JourneyController = JourneyController()
    private val tileDataSource: TileDataSource

    init {
        // The tile source follows both marker locations and journey routes; each emission joins
        // the two latest values with +.
        val resultLiveData = combine(locationMarkers.locationIds, journeyController.routeUpdates)

        val transformationLiveData = resultLiveData.map { (locationIds, routeIds) ->
            locationIds + routeIds
        }

        tileDataSource = TileDataSource(mapContextLiveData, transformationLiveData)
    }

    private val gestureHandler = MapGestureHandler(this@MapView)

    internal val cameraPositionManager = CameraController(pixelDensity)
    private val effectsManager = EffectsManager(mapContextLiveData, mapViewContextHolder)
    private val openGLRenderer = OpenGLRenderer()
    /**
     * A val without an initializer, so it must be assigned in the init block below.
     */
    val cameraTargetLiveData: LiveData<CameraTarget?>

    init {
        // The second observer on the map context; this one refreshes the viewport context, while
        // the earlier one triggers the redraw.
        mapContextLiveData.observe(this, ::onMapContextUpdated)
        // Makes the overlay renderer receive a frame-context provider on every renderFrame call.
        frameListeners.add(overlayRenderer)
        effectsManager.viewportConfigLiveData.observe(this) {
            onCameraChanged(it)
        }
        tileDataSource.routesLiveData.observe(this, ::onRouteChanged)
        locationMarkers.locationChanges.observe(this, ::onLocationsChanged)
        journeyController.routeLiveData.observe(this, ::onJourneyChanged)
        cameraTargetLiveData = cameraPositionManager.moveInterceptorDelegate
    }

    /**
     * These change listeners ignore their payload and only request a redraw.
     */
    private fun onLocationsChanged(set: Set<*>) {
        invalidateMap()
    }

    private fun onJourneyChanged(set: Set<*>) {
        invalidateMap()
    }

    private fun onMapContextUpdated(boundedContext: MapContext.Companion.BoundedMapContext?) {
        mapViewContextHolder.value = boundedContext?.let { ViewportContext.create(it, this) }
    }

    private fun onCameraChanged(it: ViewportConfig) {
        invalidateMap()
    }


    private fun onRouteChanged(map: Map<*, *>) {
        invalidateMap()
    }


    /**
     * Invalidates the map so it gets redrawn
     */
    fun invalidateMap() {
        // Only the overlay layer is invalidated. View.invalidate must be called on the UI thread;
        // postInvalidateMap is the variant for other threads.
        overlayLayer.invalidate()
    }

    /**
     * Post the map view to get redrawn on refresh rate.
     * Use this method to trigger a redraw from another thread
     */
    fun postInvalidateMap() = overlayLayer.postInvalidate()

    /**
     * Renders a single frame and updates the internal state
     */
    fun renderFrame(): MapViewTerrainFrameContext? {
        // When detached, queued renderer work is dropped and no frame is produced; the current and
        // previous frames are left as they were.
        if(!isAttachedToWindow) {
            openGLRenderer.reset()
            return null
        }

        // One timestamp is shared by this frame and by the providers handed to frame listeners, so
        // locations, camera interceptors and terrain are all sampled at the same instant.
        val frameTime = System.nanoTime()
        // Listeners get a lambda rather than a built frame. Each call builds a new frame context
        // for frameTime, which applies camera interceptors and level changes again.
        frameListeners.forEach {
            it.submit {
                buildFrameContext(frameTime)
            }
        }
        // Null when there is no map context.
        val frameContext = createFrameContext(frameTime)
        if(frameContext == null) {
            // TODO: What to do here um invalidate?
            baseLayer.mapViewDrawOrchestrator?.runPendingCallbacks()
            return null
        }
        // The reset comes before the adds, so only this frame's tickets are queued.
        openGLRenderer.reset()
        openGLRenderer.addNormalPriorityTickets(frameContext.mainThreadPendingNormalPriorityTickets)
        openGLRenderer.addLowPriorityTickets(frameContext.mainThreadPendingLowPriorityTickets)
        // With frames A then B, after B previous is A and current is B.
        previousDrawnMapViewFrameContext = currentDrawnMapViewFrameContext
        currentDrawnMapViewFrameContext = frameContext
        pendingDrawables.forEach {
            it()
        }
        overlayLayer.drawFrame(frameContext)
        return frameContext
    }

    internal fun setColorTransformationMode(colorTransformationMode: ColorTransformationMode?) {
        effectsManager.setColorTransformation(colorTransformationMode)
    }

    fun buildFrameContext(time: Long = System.nanoTime()): MapViewFrameContext.Companion.TimedFrameContext? {
        val mapViewContext = this.mapViewContext ?: return null
        // Animating locations are sampled at the given time, and journeys are then resolved
        // against those same locations.
        val animatingLocations = tileDataSource.tilesAt(time)
        val animatingJourneys = journeyController.routeFor(mapViewContext, animatingLocations)
        // The camera position comes from the interceptors evaluated at the given time, so
        // animations advance with the timestamp.
        val frameViewContext = MapViewContext.create(
            mapViewContext,
            cameraPositionManager.applyInterceptors(time, mapViewContext, animatingLocations, animatingJourneys)
        )
        // The level controller follows the camera's level before levelInfo is read: a known level
        // is set, an unknown level resets it, and null leaves it unchanged. Calling this method
        // therefore changes level state.
        when (val levelId = frameViewContext.cameraPosition.level) {
            is LevelId.Known -> applyLevel(levelId)
            is LevelId.Unknown -> {
                clearLevelState()
            }
            null -> {} // do nothing for null levelIds
        }
        val levelInfo = levelController.levelInfo(mapViewContext)
        val terrain = terrainLayer.getTerrain(time, levelInfo)
        val currentShapes = shapeManager.currentShapes()
        val markers = locationMarkers.locationsFor(animatingLocations)
        return MapViewFrameContext.create(
            time,
            frameViewContext,
            terrain,
            currentShapes,
            markers,
            effectsManager.viewportConfigLiveData.value,
            animatingLocations,
            animatingJourneys,
        )
    }

    /**
     * Adds the terrain render frame to the timed context; null when buildFrameContext is null.
     */
    private fun createFrameContext(time: Long): MapViewTerrainFrameContext? {
        val frameContext = buildFrameContext(time) ?: return null
        return MapViewTerrainFrameContext(
            frameContext,
            frameContextBuilder.buildRenderFrame(frameContext)
        )
    }

    /**
     * Draw all layers on the main thread, through the draw orchestrator if there is one,
     * otherwise directly
     */
    internal fun drawForeground(mapViewForegroundDrawContext: MapViewTerrainFrameContext) =
        baseLayer.mapViewDrawOrchestrator?.drawForeground(mapViewForegroundDrawContext) ?: drawForegroundDirect(
            mapViewForegroundDrawContext
        )

    /**
     * Schedule to draw all terrains. When the view is not attached to a window the frame is
     * drawn directly.
     */
    internal fun scheduleForegroundDraw(mapViewForegroundDrawContext: MapViewTerrainFrameContext) {
        // While attached, the frame goes through the per-view renderer that renderFrame resets and
        // fills; otherwise the static direct path is used.
        if(isAttachedToWindow) {
            openGLRenderer.drawFrame(mapViewForegroundDrawContext)
        } else {
            OpenGLRenderer.drawDirect(mapViewForegroundDrawContext)
        }
    }

    /**
     * Draw all layers directly, without the draw orchestrator
     */
    internal fun drawForegroundDirect(mapViewForegroundDrawContext: MapViewTerrainFrameContext) =
        OpenGLRenderer.drawDirect(mapViewForegroundDrawContext)

    /**
     * Draw all overlays onto the given canvas
     */

    fun drawMapLayers(canvas: Canvas) = overlayLayer.drawLayers(canvas)

    /**
     * A later frame whose camera position carries a known or unknown level overrides the level set
     * here, through buildFrameContext.
     */
    fun setLevelId(levelId: LevelId) {
        resetCameraPositionState()
        levelController.setLevel(levelId)
        invalidateMap()
    }

    // returns true when view is handling the touch event. Do not pass it to its children. Returns
    // false otherwise.
    fun dispatchTouch(motionEvent: MotionEvent, superDispatch: (MotionEvent) -> Boolean): Boolean {
        // The gesture handler gets the superclass dispatch as a fallback for events it does not
        // consume.
        return gestureHandler.onTouchEvent(motionEvent) { superDispatch(it) }
    }

    fun moveToLocation(
        locationId: Coordinate,
        span: Double? = null,
        insets: Double = 0.0,
        tilt: Double? = null,
        animated: Boolean = false
    ) {
        // The target is a location relative to the current camera; tilt and span stay null unless
        // given.
        moveCamera(CameraTarget.LocationId(locationId, span, insets, tilt, CameraTarget.CurrentCamera), animated)
    }

    fun moveCamera(cameraTarget: CameraTarget, animated: Boolean) {
        // The new target reaches the screen only when the next frame applies the camera
        // interceptors; invalidateMap requests that frame.
        cameraPositionManager.moveTo(cameraTarget, animated)
        invalidateMap()
    }

    fun moveToCoordinate(
        coordinates: GeographicCoordinate? = null,
        headingDegrees: Double? = null,
        span: Double? = null,
        insets: Double = 0.0,
        tilt: Double? = null,
        animated: Boolean = false
    ) {
        moveCamera(CameraTarget.Geographic(coordinates, headingDegrees, span, insets, tilt), animated)
    }

    fun moveToCoordinates(
        geographicCoordinateProviders: List<GeographicCoordinateProvider>,
        headingDegrees: Double? = null,
        insets: Double = 0.0,
        tilt: Double? = null,
        animated: Boolean = false
    ) {
        // Several coordinate providers are given as one target, again relative to the current
        // camera.
        moveCamera(
            CameraTarget.ResolvableDestinations(
                geographicCoordinateProviders,
                headingDegrees,
                insets,
                tilt,
                CameraTarget.CurrentCamera
            ),
            animated
        )
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A frame context is built only to check that one can exist. Touches are intercepted, so
        // children get none, only when no map context is available. Building it also runs the
        // level updates in buildFrameContext.
        val timestamp = System.nanoTime()
        val frameContext = buildFrameContext(timestamp)
        return frameContext == null
    }


    fun setMap(map: BaseMap?) {
        mapContextHolder.setMap(map)
    }

    fun setMapVersionContext(mapVersionContext: VersionedMapContext?) {
        mapContextHolder.setMapVersionContext(mapVersionContext)
    }


    /**
     * Add a location marker to the map
     */
    fun addLocationMarker(locationMarker: LocationMarker) {
        locationMarkers.add(locationMarker)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("super", super.onSaveInstanceState())

        // Saving renders and draws a real frame. If that yields null (detached or no map context),
        // only the superclass state is stored.
        val frameContext = renderFrame() ?: return bundle

        bundle.putParcelable("map_view_state", MapViewState(
            frameContext.cameraState,
            terrainLayer.getTerrainState(),
            overlayRenderer.state(),
            effectsManager.effectsState
        ))
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The state must be a Bundle, as produced by onSaveInstanceState; any other Parcelable
        // makes the cast throw ClassCastException.
        val bundle = state as Bundle
        val superParcelable = bundle.getParcelable<Parcelable>("super")
        val mapViewState = bundle.getParcelable<MapViewState>("map_view_state")
        // Without saved map state, only the superclass state is restored.
        if(mapViewState != null) {
            cameraPositionManager.onMapViewState(mapViewState)
            terrainLayer.useMapViewState(mapViewState)
            overlayRenderer.restoreState(mapViewState)
            effectsManager.restoreState(mapViewState)
        }
        super.onRestoreInstanceState(superParcelable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The viewport context is rebuilt from this view after a size change, so later frames
        // project with the new dimensions.
        mapViewContextHolder.value = mapContextLiveData.value?.let { ViewportContext.create(it, this) }
    }

    override fun onDetachedFromWindow() {
        // Queued renderer work is dropped before detaching; renderFrame also returns null while
        // detached.
        openGLRenderer.reset()
        super.onDetachedFromWindow()
    }

    fun clearJourney() {
        journeyController.clear()
    }

    fun removeMapLayer(mapLayer: View) {
        overlayLayer.removeView(mapLayer)
    }

    fun setJourney(journey: Journey) {
        journeyController.setJourney(journey)
    }

    fun addTileColorTransformation(
        mainThreadTileColorTransformationTicket: ColorTransformationTicket
    ) {
        // While attached, the transformation is queued on the per-view renderer and a redraw is
        // requested; otherwise it goes to the static direct path without a redraw.
        if(isAttachedToWindow) {
            openGLRenderer.enqueueColorTransformation(mainThreadTileColorTransformationTicket)
            invalidateMap()
        } else {
            OpenGLRenderer.enqueueColorTransformationDirect(mainThreadTileColorTransformationTicket)
        }
    }

    fun resetLevel() {
        resetCameraPositionState()
        levelController.reset()
        invalidateMap()
    }

    private fun applyLevel(level: LevelId.Known) {
        levelController.setLevel(level)
    }

    private fun resetCameraPositionState() {
        // Ending the current camera move is the only camera reset that setLevelId and resetLevel
        // perform.
        cameraPositionManager.onMoveEnd()
    }

    fun setFocusedBuildingListener(focusedBuildingListener: FocusedBuildingListener) {
        overlayRenderer.setFocusedBuildingListener(focusedBuildingListener)
    }

    private fun clearLevelState() {
        levelController.reset()
    }

    fun enqueueTexture(ticket: TileTicket.Ready) {
        // Unlike addTextureTicket, this does not request a redraw.
        if(isAttachedToWindow) {
            openGLRenderer.enqueueTexture(ticket)
        } else {
            OpenGLRenderer.enqueueTextureDirect(ticket)
        }
    }

    fun clearOverlay() {
        overlayLayer.clear()
    }

    /**
     * Same routing as enqueueTexture, plus a redraw when attached.
     */
    fun addTextureTicket(ticket: TileTicket.Ready) {
        if(isAttachedToWindow) {
            openGLRenderer.enqueueTexture(ticket)
            invalidateMap()
        } else {
            OpenGLRenderer.enqueueTextureDirect(ticket)
        }
    }

    fun addMapLayer(mapLayer: View) {
        overlayLayer.addView(mapLayer)
    }

    val downloadResultLiveData: LiveData<*>
        get() = mapContextHolder.downloadResultLiveData

    /**
     * Stored in the gesture handler; this property only forwards to it.
     */
    var parentScrollView: ScrollView?
        get() = gestureHandler.scrollView
        set(value) { gestureHandler.scrollView = value }

    override fun observe(observation: Observation): Subscription {
        return stateHolder.observe(observation)
    }

    // Receives a provider for the frame context of the frame currently being rendered
    interface DrawTask {
        /**
         * The provider may be called any number of times; each call builds a new frame context for
         * the frame's timestamp and returns null when there is no map context.
         */
        fun submit(frameContextProvider: () -> MapViewFrameContext?)
    }
}
