/*
 * Computes the camera position for each drawn frame by combining a composed base getter with
 * gesture flings, tap zooms and move-to-target animations. The gesture callbacks work in two ways.
 * Some (pan translate, rotate, scale, tilt, map view state) replace composedInterceptor outright
 * with a fixed position taken from the frame's camera. Others store an interceptor in one of the
 * pending slots, and start/end callbacks later fold those slots into composedInterceptor through
 * getAndClear and setComposedInterceptors. applyInterceptors reads the base position from
 * composedInterceptor, then passes it through every still-pending slot in a fixed order and
 * finally through CameraTarget.CurrentCamera. The move slot is backed by a holder that
 * moveInterceptorDelegate also reads, so both share one pending move.
 */
package camera

import observable.InterceptorHolder
import observable.InterceptorPropertyFactory
import observable.MoveInterceptorDelegate
import observable.MoveInterceptorDelegateFactory
import geometry.Matrix4
import angles.degreesToRadians
import angles.shortestAngleDelta
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.context.ViewportContext
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import io.attractions.renvelor.model.opengl.camera.movement.animation.Animation
import io.attractions.renvelor.model.opengl.journey.Journey
import io.attractions.renvelor.model.state.MapViewState
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.positioning.model.coordinate.mapvector.MapVector2
import io.attractions.positioning.model.coordinate.mapvector.MapVector3
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.tan
import kotlin.reflect.KMutableProperty0
import decay.DecayAnimation
import decay.RotationDecay
import targeting.CameraTargetCameraPositionInterceptor
import routeresults.AnimatingRoutes as AnimatingJourney

/** A step of the camera position of a frame: a target resolved from the position built so far. */
private typealias CameraPositionInterceptor = CameraTarget

/**
 * Builds the camera position for each frame from gesture and camera-target interceptors.
 */
class CameraController(
    private val scaleFactor: Float,
) {
    /**
     * Pending slot. It holds at most one interceptor, is applied every frame by applyInterceptors
     * while set, and is emptied only through getAndClear or by assigning a new value.
     */
    private var panCameraPositionInterceptor: CameraPositionInterceptor? = null
    private var rotateCameraPositionInterceptor: CameraPositionInterceptor? = null
    private var scaleCameraPositionInterceptor: CameraPositionInterceptor? = null
    private var oneFingerTapCameraPositionInterceptor: CameraPositionInterceptor? = null
    private var twoFingerTapCameraPositionInterceptor: CameraPositionInterceptor? = null
    private var tiltCameraPositionInterceptor: CameraPositionInterceptor? = null
    /**
     * Base getter evaluated first in applyInterceptors; everything in the pending slots is applied
     * on top of its result.
     */
    private var composedInterceptor: CameraPositionGetter = CameraPositionGetter.DefaultGetter

    /**
     * Single store for the pending move interceptor, shared by the delegated property below and by
     * moveInterceptorDelegate.
     */
    private val moveCameraPositionInterceptorHolder =
        InterceptorHolder<CameraTargetCameraPositionInterceptor?>(null)

    /**
     * Reads and writes go through a property built over moveCameraPositionInterceptorHolder, so
     * getAndClear on this reference works on the same state that moveInterceptorDelegate sees.
     */
    private var moveCameraPositionInterceptor: CameraTargetCameraPositionInterceptor? by InterceptorPropertyFactory.create(
        moveCameraPositionInterceptorHolder
    )

    /**
     * Exposes the pending move's cameraTarget, or null when no move is pending, from the shared
     * holder.
     */
    val moveInterceptorDelegate: MoveInterceptorDelegate =
        MoveInterceptorDelegateFactory.create(moveCameraPositionInterceptorHolder) { it?.cameraTarget }

    // Takes every pending interceptor (clearing it) and stacks them onto the composed getter.
    private fun rebuildInterceptorChain() {
        // Argument order fixes the order the folded interceptors are handed to InterceptingGetter,
        // and matches the slot order used in applyInterceptors.
        setComposedInterceptors(
            getAndClear(this::panCameraPositionInterceptor),
            getAndClear(this::rotateCameraPositionInterceptor),
            getAndClear(this::scaleCameraPositionInterceptor),
            getAndClear(this::oneFingerTapCameraPositionInterceptor),
            getAndClear(this::twoFingerTapCameraPositionInterceptor),
            getAndClear(this::tiltCameraPositionInterceptor),
            getAndClear(this::moveCameraPositionInterceptor),
        )
    }

    private fun setComposedInterceptors(vararg interceptors: CameraPositionInterceptor?) {
        // Wraps the previous getter instead of replacing it, so every rebuild adds one layer, even
        // when all slots are null and the list is empty. Layers pile up until onPanTranslate,
        // onRotateFrame, onScaleAt, onTiltAt or onMapViewState assign composedInterceptor
        // directly.
        composedInterceptor = CameraPositionGetter.InterceptingGetter(
            interceptors.filterNotNull(),
            composedInterceptor,
        )
    }

    /**
     * Ending a tilt folds every pending slot into the base getter.
     */
    fun onTiltEnd() {
        rebuildInterceptorChain()
    }

    fun onTwoFingerTap(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        focalPoint: ScreenPointCoordinate,
    ) {
        // Folds any earlier tap animation first, so the new tap zoom starts from a chain that
        // already contains it.
        rebuildInterceptorChain()
        // An increment of 2.0 divides the elevation, for example 1000 to 500, so this zooms in.
        // The result goes into the oneFingerTap slot and is null when clamping leaves the
        // elevation unchanged.
        oneFingerTapCameraPositionInterceptor = buildScaleAroundPoint(
            mapViewFrameContext,
            focalPoint,
            2.0,
        )
    }

    fun onPanTranslate(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        delta: MapVector2,
    ) {
        // Replaces the whole chain with one fixed position: the frame's camera moved opposite to
        // delta, so lateral (10, 20) with delta (3, 4) becomes (7, 16). Earlier layers are
        // dropped, but pending slots still apply on top.
        composedInterceptor = translateCamera(
            mapViewFrameContext,
            delta,
        ).asGetter()
    }

    fun onPanEnd() {
        // Folds only the pan, both tap and move slots. Rotate, scale and tilt flings stay pending.
        setComposedInterceptors(
            getAndClear(this::panCameraPositionInterceptor),
            getAndClear(this::oneFingerTapCameraPositionInterceptor),
            getAndClear(this::twoFingerTapCameraPositionInterceptor),
            getAndClear(this::moveCameraPositionInterceptor),
        )
    }

    fun resetInterceptors() {
        // Folds every pending slot, the same as the gesture end callbacks.
        rebuildInterceptorChain()
    }

    fun onPanFrame(
        currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
    ) {
        // Replaces any earlier pan fling. A slow final pan yields null, which clears the slot.
        panCameraPositionInterceptor = buildPanInterceptor(
            scaleFactor,
            currentDrawnMapViewFrameContext,
            previousDrawnMapViewFrameContext,
        )
    }

    fun onRotateFrame(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        deltaAngle: Float,
        centreOfRotation: MapPoint
    ) {
        // Replaces the chain with the frame's camera rotated by deltaAngle about centreOfRotation.
        composedInterceptor = buildRotateCamera(
            mapViewFrameContext,
            deltaAngle,
            centreOfRotation
        ).asGetter()
    }

    fun onRotateStart() {
        // Folds the rotate and move slots before a new rotation begins.
        setComposedInterceptors(
            getAndClear(this::rotateCameraPositionInterceptor),
            getAndClear(this::moveCameraPositionInterceptor),
        )
    }

    fun onRotateEnd() {
        rebuildInterceptorChain()
    }

    fun onScaleFrame(
        currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
    ) {
        // Stores the rotation fling from buildRotateInterceptor in the rotate slot.
        rotateCameraPositionInterceptor = buildRotateInterceptor(
            currentDrawnMapViewFrameContext,
            previousDrawnMapViewFrameContext,
        )
    }

    fun onScaleAt(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        deltaScale: Float,
        scaleFocalPoint: ScreenPointCoordinate
    ) {
        // Replaces the chain with the frame's camera zoomed about the focal point, or with the
        // camera unchanged when the new elevation is out of bounds.
        composedInterceptor = buildZoomCamera(
            mapViewFrameContext,
            deltaScale,
            scaleFocalPoint
        ).asGetter()
    }

    fun onTiltStart() {
        // Folds the scale, both tap and move slots. Pan, rotate and tilt slots stay pending.
        setComposedInterceptors(
            getAndClear(this::scaleCameraPositionInterceptor),
            getAndClear(this::oneFingerTapCameraPositionInterceptor),
            getAndClear(this::twoFingerTapCameraPositionInterceptor),
            getAndClear(this::moveCameraPositionInterceptor),
        )
    }

    fun onTiltFrame(
        currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
    ) {
        // Stores the elevation fling from buildScaleInterceptor in the scale slot.
        scaleCameraPositionInterceptor = buildScaleInterceptor(
            currentDrawnMapViewFrameContext,
            previousDrawnMapViewFrameContext,
        )
    }

    fun onTiltAt(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        deltaTilt: Float
    ) {
        // Replaces the chain with the frame's camera tilted by deltaTilt scaled to radians.
        composedInterceptor = buildTiltCamera(
            mapViewFrameContext,
            deltaTilt
        ).asGetter()
    }

    fun onTwoFingerStart() {
        // Folds the tilt and move slots before a two-finger gesture begins.
        setComposedInterceptors(
            getAndClear(this::tiltCameraPositionInterceptor),
            getAndClear(this::moveCameraPositionInterceptor),
        )
    }

    fun onTwoFingerEnd() {
        rebuildInterceptorChain()
    }

    fun onTwoFingerFrame(
        currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
    ) {
        // Stores the tilt fling from buildTiltInterceptor in the tilt slot.
        tiltCameraPositionInterceptor = buildTiltInterceptor(
            currentDrawnMapViewFrameContext,
            previousDrawnMapViewFrameContext,
        )
    }

    fun onOneFingerEnd() {
        rebuildInterceptorChain()
    }

    fun onOneFingerTap(
        mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        focalPoint: ScreenPointCoordinate,
    ) {
        rebuildInterceptorChain()
        // An increment of 0.5 doubles the elevation, for example 1000 to 2000, so this zooms out.
        // The result goes into the twoFingerTap slot.
        twoFingerTapCameraPositionInterceptor = buildScaleAroundPoint(
            mapViewFrameContext,
            focalPoint,
            0.5,
        )
    }

    fun moveTo(
        cameraTarget: CameraTarget,
        animated: Boolean,
    ) {
        // Folds any previous move, so the new target replaces it as the pending move.
        rebuildInterceptorChain()
        // Animated moves ease over 0.3 s. Otherwise the wrapper resolves the target directly every
        // frame, while still exposing cameraTarget to moveInterceptorDelegate and onMoveEnd.
        moveCameraPositionInterceptor = if (animated) buildMoveToTarget(cameraTarget) else object : CameraTargetCameraPositionInterceptor {
            override val cameraTarget: CameraTarget = cameraTarget
            override fun resolve(
                current: CameraPosition, time: Long,
                mapViewContext: ViewportContext.Companion.ProjectionContext,
                animatingLocations: AnimatingLocations,
                animatingJourneys: Map<Journey, AnimatingJourney?>
            ): CameraPosition = cameraTarget.resolve(
                    current,
                    time,
                    mapViewContext,
                    animatingLocations,
                    animatingJourneys
                )
        }
    }

    fun onMapViewState(mapViewState: MapViewState) {
        // The getter ignores time and reads the captured state on each call. Elevation comes from
        // spanFactor × viewport height / tan(vfov / 2): spanFactor 0.5, height 1000 and vfov π/2
        // give 0.5 × 1000 / 1 = 500. isAnimating is false, and the pending slots are still applied
        // on top.
        composedInterceptor = object : CameraPositionGetter {
            override fun getCameraPosition(
                time: Long,
                mapViewContext: ViewportContext.Companion.ProjectionContext,
                animatingLocations: AnimatingLocations,
                animatingJourneys: Map<Journey, AnimatingJourney?>
            ): CameraPosition = CameraPosition(
                lateralPosition = mapViewState.cameraPositionState.position,
                elevation = mapViewState.cameraPositionState.spanFactor * mapViewContext.height / tan(mapViewContext.verticalFieldOfViewDouble / 2.0),
                rotation = mapViewState.cameraPositionState.rotation,
                tilt = mapViewState.cameraPositionState.tilt,
                isAnimating = false,
                level = mapViewState.cameraPositionState.levelId,
            )
        }
    }

    fun onMoveEnd() {
        // Only Location and Journey targets are cleared when a move ends. They are folded into
        // the chain as they are cleared, without their level, so the level set after the move
        // ends stands. Other target kinds stay pending and keep being resolved every frame.
        val target = moveCameraPositionInterceptor?.cameraTarget
        if (target is CameraTarget.LocationId || target is CameraTarget.Journey) {
            // The wrapper copies the resolved position with level = null, so the folded move no
            // longer sets the level.
            setComposedInterceptors(getAndClear(this::moveCameraPositionInterceptor)?.let { move ->
                CameraTarget { current, time, context, locations, journeys ->
                    move.resolve(current, time, context, locations, journeys).copy(level = null)
                }
            })
        }
    }

    /**
     * Called once per frame to get the position to draw. Pending slots are read, not cleared, so
     * each fling or move keeps acting until a callback folds or replaces it.
     */
    fun applyInterceptors(
        time: Long,
        mapViewContext: ViewportContext.Companion.ProjectionContext,
        animatingLocations: AnimatingLocations,
        animatingRoutes: Map<Journey, AnimatingJourney?>
    ): CameraPosition {
        // listOfNotNull drops empty slots. CameraTarget.CurrentCamera is appended after every
        // slot.
        val interceptors = listOfNotNull(
            panCameraPositionInterceptor,
            rotateCameraPositionInterceptor,
            scaleCameraPositionInterceptor,
            oneFingerTapCameraPositionInterceptor,
            twoFingerTapCameraPositionInterceptor,
            tiltCameraPositionInterceptor,
            moveCameraPositionInterceptor,
            CameraTarget.CurrentCamera
        )

        // Starting point for the chain. The slots after it only adjust or overwrite its fields.
        var cameraPosition = composedInterceptor.getCameraPosition(
            time,
            mapViewContext,
            animatingLocations,
            animatingRoutes,
        )

        // Each interceptor receives the previous one's output, so order matters. A pan fling adds
        // an offset to the incoming position, a rotate fling overwrites rotation, and a move
        // blends from whatever reached it.
        interceptors.forEach { interceptor ->
            cameraPosition = with(interceptor) {
                resolve(
                    cameraPosition,
                    time,
                    mapViewContext,
                    animatingLocations,
                    animatingRoutes,
                )
            }
        }
        return cameraPosition
    }

    companion object {
        /**
         * Compared with rotation speed in radians per second: 10° is about 0.1745 rad/s.
         */
        private val MIN_ROTATION_VELOCITY = degreesToRadians(10.0)

        /**
         * buildZoomCamera subtracts this vector from the camera's lateral position.
         */
        private fun computeFocalVector(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            scaleCentre: MapPoint,
            deltaScale: Float,
            focalPoint: ScreenPointCoordinate,
        ): MapVector3 = mapViewFrameContext.toMapPoint(focalPoint)
            .let { focalMapPoint ->
                MapVector3(
                    vector = scaleCentre.vectorTo(focalMapPoint),
                    elevation = 0.0,
                )
            }
            .let { vector ->
                vector.transform(Matrix4.transforms.scaling(1f / deltaScale))
                    .transform(Matrix4.transforms.translation(vector.negate()))
            }

        // Returns the property's current value and resets it to null.
        private fun <T> getAndClear(property: KMutableProperty0<T?>): T? {
            // Reads before clearing so the returned value is the one that was pending.
            val value = property.get()
            property.set(null)
            return value
        }

        /**
         * Subtracts the pan delta from the frame's lateral position. Other fields are copied from
         * the frame's camera unchanged.
         */
        private fun translateCamera(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            translateBy: MapVector2,
        ): CameraPosition = mapViewFrameContext.cameraPosition.let { cameraPosition ->
            cameraPosition.copy(
                lateralPosition = cameraPosition.lateralPosition.subtractVector(translateBy)
            )
        }

        /**
         * Changes rotation by deltaAngle and shifts the lateral position using the offset from the
         * camera to centreOfRotation, so the turn pivots on that point rather than on the camera
         * position.
         */
        private fun buildRotateCamera(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            deltaAngle: Float,
            centreOfRotation: MapPoint,
        ): CameraPosition =
            mapViewFrameContext.cameraPosition.let { cameraPosition ->
                val vector = cameraPosition.lateralPosition.vectorTo(
                    centreOfRotation
                ).let { vector ->
                    MapVector3(
                        vector,
                        0.0,
                    )
                }
                // The rotation axis (0, 0, 1) is perpendicular to the map plane, so only x and y
                // of the offset change. Elevation stays 0.
                val rotatedVector = vector.transform(
                    Matrix4.transforms.rotation(
                        MapVector3(0.0, 0.0, 1.0),
                        deltaAngle.toDouble()
                    )
                ).transform(Matrix4.transforms.translation(vector.negate()))

                // The vector is reduced to 2D before subtracting. Rotation is added without
                // wrapping to any range.
                cameraPosition.copy(
                    lateralPosition = cameraPosition.lateralPosition.subtractVector(rotatedVector.toVector2()),
                    rotation = cameraPosition.rotation + deltaAngle,
                )
            }

        private fun buildZoomCamera(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            deltaScale: Float,
            scaleFocalPoint: ScreenPointCoordinate,
        ): CameraPosition =
            mapViewFrameContext.cameraPosition.let { cameraPosition ->
                val scaleAroundVector =
                    computeFocalVector(mapViewFrameContext, cameraPosition.lateralPosition, deltaScale, scaleFocalPoint)
                // Division means deltaScale above 1 lowers the elevation: 1000 with deltaScale 2
                // gives 500. If the result falls outside elevationBoundsRange, the frame is
                // ignored entirely, including the lateral shift.
                val scalingBy = mapViewFrameContext.cameraPosition.elevation / deltaScale
                // elevationBoundsRange decides whether the zoom happens at all; there is no
                // clamping here.
                if (mapViewFrameContext.elevationBoundsRange.contains(scalingBy)) {
                    cameraPosition.copy(
                        elevation = scalingBy,
                        lateralPosition = cameraPosition.lateralPosition
                            .subtractVector(
                                scaleAroundVector.toVector2()
                            )
                    )
                } else {
                    // Out-of-bounds frames return the frame's camera untouched, so the replaced
                    // chain still yields a fixed position.
                    cameraPosition
                }
            }

        private fun buildTiltCamera(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            deltaTilt: Float,
        ): CameraPosition {
            // Maps density × 100 units of deltaTilt to π/4: at density 2, a deltaTilt of 200
            // changes tilt by 45°. There is no clamping, and a positive deltaTilt lowers tilt.
            val angleDelta =
                (PI / 4.0) / (mapViewFrameContext.density * 100.0f)

            return mapViewFrameContext.cameraPosition.let { cameraPosition ->
                cameraPosition.copy(
                    tilt = cameraPosition.tilt - deltaTilt * angleDelta,
                )
            }
        }

        /**
         * Clamps the target elevation first, so a tap at a bound yields no interceptor. For
         * example, elevation 1000 with a minimum of 1000 and an increment of 2.0 gives 500,
         * clamped back to 1000.
         */
        private fun buildScaleAroundPoint(
            mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            tapPoint: ScreenPointCoordinate,
            byIncrement: Double,
        ): CameraPositionInterceptor? =
            mapViewFrameContext.clampElevation(
                (mapViewFrameContext.cameraPosition.elevation / byIncrement),
            ).let { target ->
                val vectorToLocation =
                    mapViewFrameContext.toMapPoint(tapPoint)
                        .let { mapViewFrameContext.screenToMapPoint(tapPoint, target).vectorTo(it) }
                // Signed change the animation adds: negative when zooming in, positive when
                // zooming out.
                val delta = target - mapViewFrameContext.cameraPosition.elevation
                // A zero delta after clamping returns null, so the tap leaves the slot empty.
                if (abs(delta) > 0.0) {
                    // The clock starts when the interceptor is built, not on the first frame it is
                    // applied; it then runs 0.25 s with linear progress.
                    val animation = Animation(
                        System.nanoTime(),
                        duration = 0.25,
                        easing = Animation.Easing.Linear
                    )
                    // Offsets are added to the incoming position scaled by progress. At progress
                    // 0.5 with delta −500, elevation drops by 250, and the lateral shift is half
                    // of vectorToLocation. That vector runs from screenToMapPoint(tapPoint,
                    // target) to the point now under the tap.
                    object : CameraPositionInterceptor {
                        override fun resolve(
                            current: CameraPosition, time: Long,
                            mapViewContext: ViewportContext.Companion.ProjectionContext,
                            animatingLocations: AnimatingLocations,
                            animatingJourneys: Map<Journey, AnimatingJourney?>
                        ): CameraPosition =
                            current.copy(
                                lateralPosition = current.lateralPosition.translate(
                                    vectorToLocation.times(animation.progress(time))
                                ),
                                elevation = current.elevation + delta * animation.progress(time),
                                isAnimating = current.isAnimating || animation.isRunning(time),
                            )
                    }
                } else {
                    null
                }
            }

        private fun buildMoveToTarget(
            cameraTarget: CameraTarget,
        ): CameraTargetCameraPositionInterceptor {
            // Starts timing at construction and eases in and out over 0.3 s.
            val animation = Animation(
                System.nanoTime(),
                duration = 0.3,
                easing = Animation.Easing.EaseInOut,
            )

            return object : CameraTargetCameraPositionInterceptor {
                override val cameraTarget: CameraTarget = cameraTarget
                override fun resolve(
                    current: CameraPosition, time: Long,
                    mapViewContext: ViewportContext.Companion.ProjectionContext,
                    animatingLocations: AnimatingLocations,
                    animatingJourneys: Map<Journey, AnimatingJourney?>
                ): CameraPosition {
                    // The target is resolved against the incoming position every frame, so a
                    // target that moves is followed while blending.
                    val cameraPosition = current
                    val targetPosition =
                        with(cameraTarget) {
                            resolve(
                                cameraPosition,
                                time,
                                mapViewContext,
                                animatingLocations,
                                animatingJourneys
                            )
                        }
                    val animationAmount: Double = animation.progress(
                        time = time
                    )
                    // shortestAngleDelta picks the shorter turn towards the target rotation. The
                    // other fields blend linearly.
                    val newRotation = cameraPosition.rotation + cameraPosition.rotation.shortestAngleDelta(
                        targetPosition.rotation
                    ) * animationAmount
                    // The lateral position is the current point plus the target offset scaled by
                    // progress: x 0 towards 100 at progress 0.5 gives 50.
                    val newLateralPosition = cameraPosition.lateralPosition.vectorTo(
                        targetPosition.lateralPosition
                    ).times(
                        animationAmount
                    ).addToPoint(
                        cameraPosition.lateralPosition
                    )
                    // At progress 1 each blended field equals the target's value, so the move then
                    // tracks the target exactly.
                    val newElevation =
                        cameraPosition.elevation + (targetPosition.elevation - cameraPosition.elevation) * animationAmount
                    val newTilt =
                        cameraPosition.tilt + (targetPosition.tilt - cameraPosition.tilt) * animationAmount

                    // The level is taken from the resolved target.
                    return CameraPosition(
                        lateralPosition = newLateralPosition,
                        elevation = newElevation,
                        rotation = newRotation,
                        tilt = newTilt,
                        isAnimating = cameraPosition.isAnimating || animation.isRunning(
                            time
                        ),
                        level = targetPosition.level,
                    )
                }
            }
        }

        // Continues a pan as a decaying fling when the last frames moved fast enough on screen.
        private fun buildPanInterceptor(
            scaleFactor: Float,
            currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        ): CameraPositionInterceptor? {
            // Both positions are the cameras of the two most recent drawn frames; their difference
            // over time gives the pan speed at release.
            val previousCamera = previousDrawnMapViewFrameContext.cameraPosition
            val currentCamera = currentDrawnMapViewFrameContext.cameraPosition

            // Frame times are converted to seconds by dividing by 1e9, so velocity is in map units
            // per second.
            val timeDelta =
                (currentDrawnMapViewFrameContext.time - previousDrawnMapViewFrameContext.time)
                    .toDouble()

            // Example: 2 map units in 16 ms is 125 units/s.
            val velocity =
                previousCamera.lateralPosition.vectorTo(currentCamera.lateralPosition)
                    .dividedBy(timeDelta / 1_000_000_000.0)

            // Converts map units per second into pixels per second via viewport height / map span.
            // A fling starts only above 50 px/s.
            val pixelVelocity =
                velocity.length * currentDrawnMapViewFrameContext.height /
                        currentDrawnMapViewFrameContext.mapSpan

            // Continuing the example, 125 units/s × height 1000 / mapSpan 500 = 250 px/s, which
            // starts a fling.
            return if (pixelVelocity > 50.0) {
                // Two screen points scaleFactor pixels apart, centred horizontally and vertically,
                // are measured in map units to get the threshold.
                val inset = (scaleFactor / 2.0)
                val startPoint =
                    currentDrawnMapViewFrameContext.viewSize.x / 2.0 - inset
                val endPoint =
                    currentDrawnMapViewFrameContext.viewSize.x / 2.0 + inset
                val measureHeight = (currentDrawnMapViewFrameContext.viewSize.y / 2.0).toFloat()
                val startMapPoint =
                    currentDrawnMapViewFrameContext.toMapPoint(
                        ScreenPointCoordinate(
                            startPoint.toFloat(),
                            measureHeight
                        )
                    )

                val endMapPoint =
                    currentDrawnMapViewFrameContext.toMapPoint(
                        ScreenPointCoordinate(
                            endPoint.toFloat(),
                            measureHeight
                        )
                    )

                // Map distance covered by scaleFactor screen pixels at the view centre; the decay
                // stops once movement falls below it.
                val pixelRatioInMapPoints = endMapPoint.vectorTo(startMapPoint).length

                // Each axis decays separately from the current camera position, with its own
                // velocity component and coordinate-bounds limit.
                val decayX =
                    DecayAnimation(
                        fromValue = currentCamera.x,
                        velocity = velocity.x,
                        deceleration = 0.995,
                        threshold = pixelRatioInMapPoints,
                        range = currentDrawnMapViewFrameContext.coordinateBounds.let { bounds ->
                            DecayAnimation.Range(
                                bounds.min.x,
                                bounds.max.x,
                            )
                        },
                    )
                val decayY =
                    DecayAnimation(
                        fromValue = currentCamera.y,
                        velocity = velocity.y,
                        deceleration = 0.995,
                        threshold = pixelRatioInMapPoints,
                        range = currentDrawnMapViewFrameContext.coordinateBounds.let { bounds ->
                            DecayAnimation.Range(
                                bounds.min.y,
                                bounds.max.y,
                            )
                        },
                    )

                // Runs as long as the slower axis, and never negative.
                val animation = Animation(
                    System.nanoTime(),
                    duration = max(max(decayX.duration, decayY.duration), 0.0),
                    easing = Animation.Easing.Linear,
                )

                object : CameraPositionInterceptor {
                    override fun resolve(
                        current: CameraPosition, time: Long,
                        mapViewContext: ViewportContext.Companion.ProjectionContext,
                        animatingLocations: AnimatingLocations,
                        animatingJourneys: Map<Journey, AnimatingJourney?>
                    ): CameraPosition {
                        // Adds the decayed displacement (decayed value minus start) to the
                        // incoming position, so the fling is an offset rather than an absolute
                        // position.
                        return current.copy(
                            lateralPosition = MapPoint(
                                x = current.lateralPosition.x + decayX.valueAt(animation.elapsed(time)) - currentCamera.x,
                                y = current.lateralPosition.y + decayY.valueAt(animation.elapsed(time)) - currentCamera.y,
                            ),
                            isAnimating = current.isAnimating || animation.isRunning(time)
                        )
                    }
                }
            } else {
                null
            }
        }

        private fun buildRotateInterceptor(
            currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        ): CameraPositionInterceptor? {
            val previousCamera = previousDrawnMapViewFrameContext.cameraPosition
            val currentCamera =
                currentDrawnMapViewFrameContext.cameraPosition

            val timeDelta =
                (currentDrawnMapViewFrameContext.time - previousDrawnMapViewFrameContext.time)
                    .toDouble()

            // Example: a change of 0.01 rad in 16 ms is 0.625 rad/s, above MIN_ROTATION_VELOCITY,
            // so a fling starts.
            val radiansVelocity =
                (currentCamera.rotation - previousCamera.rotation) / (timeDelta / 1_000_000_000.0)

            return if (abs(radiansVelocity) > MIN_ROTATION_VELOCITY) {
                // The decay stops once steps fall below 0.5°, and slows with factor 0.995.
                val decay = RotationDecay(
                    fromValueRad = currentCamera.rotation,
                    velocityRad = radiansVelocity,
                    decelerationFactor = 0.995,
                    thresholdRad = degreesToRadians(0.5)
                )
                // Timing starts at construction. A negative duration is raised to 0.
                val animation = Animation(
                    System.nanoTime(),
                    duration = max(decay.duration, 0.0),
                    easing = Animation.Easing.Linear,
                )
                object : CameraPositionInterceptor {
                    override fun resolve(
                        current: CameraPosition, time: Long,
                        mapViewContext: ViewportContext.Companion.ProjectionContext,
                        animatingLocations: AnimatingLocations,
                        animatingJourneys: Map<Journey, AnimatingJourney?>
                    ): CameraPosition {
                        val updatedTime = animation.elapsed(
                            time = time,
                        )
                        // Overwrites the incoming rotation with the decayed absolute value instead
                        // of adding to it.
                        return current.copy(
                            rotation = decay.valueAt(updatedTime),
                            isAnimating = current.isAnimating || animation.isRunning(
                                time = time,
                            ),
                        )
                    }
                }
            } else {
                null
            }
        }

        private fun buildScaleInterceptor(
            currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        ): CameraPositionInterceptor? {
            val previousCamera = previousDrawnMapViewFrameContext.cameraPosition
            val currentCamera =
                currentDrawnMapViewFrameContext.cameraPosition

            val timeDelta =
                (currentDrawnMapViewFrameContext.time - previousDrawnMapViewFrameContext.time)
                    .toDouble()

            // The velocity is measured on log2 values. The decay runs in that space
            // and 2^v turns it back into elevation, so a decayed value of 10 gives 1024.
            val velocity =
                (log2(currentCamera.elevation) - log2(previousCamera.elevation)) /
                        (timeDelta / 1_000_000_000.0)

            // The threshold is 0.5 log2 units per second. Elevation 1000 to 1100 in 0.1 s gives
            // about 1.375, which starts a fling.
            return if (abs(velocity) > 0.5) {
                // Decay is kept within the elevation bounds, taken to zoom values.
                val zoomRange = currentDrawnMapViewFrameContext.elevationBounds
                val decay = DecayAnimation(
                    fromValue = log2(currentCamera.elevation),
                    velocity = velocity,
                    deceleration = 0.99,
                    threshold = 0.01,
                    range = DecayAnimation.Range(
                        lower = log2(zoomRange.min),
                        upper = log2(zoomRange.max),
                    ),
                )
                // The animation lasts as long as the decay; a negative duration becomes 0.
                val animation = Animation(
                    System.nanoTime(),
                    duration = max(decay.duration, 0.0),
                    easing = Animation.Easing.Linear,
                )
                object : CameraPositionInterceptor {
                    override fun resolve(
                        current: CameraPosition, time: Long,
                        mapViewContext: ViewportContext.Companion.ProjectionContext,
                        animatingLocations: AnimatingLocations,
                        animatingJourneys: Map<Journey, AnimatingJourney?>
                    ): CameraPosition {
                        // Overwrites elevation with 2 raised to the decayed log2 value, so the
                        // fling sets an absolute elevation.
                        return current.copy(
                            elevation = 2.0.pow(
                                decay.valueAt(
                                    animation.elapsed(
                                        time
                                    )
                                )
                            ),
                            isAnimating = current.isAnimating || animation.isRunning(
                                time = time,
                            ),
                        )
                    }
                }
            } else {
                null
            }
        }

        private fun buildTiltInterceptor(
            currentDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
            previousDrawnMapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext,
        ): CameraPositionInterceptor? {
            val previousCamera = previousDrawnMapViewFrameContext.cameraPosition
            val currentCamera =
                currentDrawnMapViewFrameContext.cameraPosition
            // Minimum tilt speed of 1° per second, in radians. Unlike the rotate check, equality
            // here still starts a fling.
            val minimumVelocity = degreesToRadians(1.0)

            val timeDelta =
                (currentDrawnMapViewFrameContext.time - previousDrawnMapViewFrameContext.time)
                    .toDouble()

            val velocity =
                (currentCamera.tilt - previousCamera.tilt) /
                        (timeDelta / 1_000_000_000.0)

            return if (abs(velocity) >= minimumVelocity) {
                // The decay is limited to a tilt between 0 and π/4 (45°), with threshold 0.001
                // rad.
                val decay = DecayAnimation(
                    fromValue = currentCamera.tilt,
                    velocity = velocity,
                    deceleration = 0.995,
                    threshold = 0.001,
                    range = DecayAnimation.Range(
                        lower = 0.0,
                        upper = PI / 4.0
                    ),
                )
                // Timing starts at construction; duration follows the decay, with a floor of 0.
                val animation = Animation(
                    System.nanoTime(),
                    duration = max(decay.duration, 0.0),
                    easing = Animation.Easing.Linear,
                )
                object : CameraPositionInterceptor {
                    override fun resolve(
                        current: CameraPosition, time: Long,
                        mapViewContext: ViewportContext.Companion.ProjectionContext,
                        animatingLocations: AnimatingLocations,
                        animatingJourneys: Map<Journey, AnimatingJourney?>
                    ): CameraPosition {
                        // Overwrites tilt with the decayed absolute value.
                        return current.copy(
                            tilt = decay.valueAt(
                                animation.elapsed(time)
                            ),
                            isAnimating = current.isAnimating || animation.isRunning(
                                time = time,
                            ),
                        )
                    }
                }
            } else {
                null
            }
        }
    }
}
