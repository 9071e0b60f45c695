/*
 * Checks the camera of a map view and of standalone camera controllers under Robolectric, over a
 * map of 4 x 4 tiles at level 16 built around a corner point. The view's positions are read from
 * frames built at chosen nanosecond times. A controller's position is read by applying its
 * interceptors at a time. Animations are therefore checked at fixed instants rather than by
 * waiting. All positions are compared in projected map coordinates from the same projection the
 * map context uses.
 */
package camera

import android.net.Uri
import android.view.View.MeasureSpec
import bundle.BundleLocation
import io.attractions.positioning.model.coordinate.Coordinate
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.context.VersionedMapContext
import io.attractions.renvelor.context.ViewportContext
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import io.attractions.renvelor.model.map.tile.Tile
import io.attractions.renvelor.model.map.tile.TileIndex
import mapbundle.BoundingBox
import mapbundle.MapTheme
import mapbundle.TileSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import projection.MapProjection
import tiling.TileRange
import java.util.UUID
import kotlin.math.PI
import kotlin.math.floor

/**
 * The camera of a map view over 4 x 4 tiles of level 16: framing, moves, flings, rotation and
 * pinch, through the map view and the camera controller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CameraTest {

    private val projection = MapProjection.Default
    private val a = GeographicCoordinate(51.5010, -0.1250)
    private val b = GeographicCoordinate(51.5000, -0.1240)

    /**
     * At level 16 a unit of projected map space spans 65536 tiles, so floor(coordinate * 65536) is
     * the row or column of the tile holding the corner. The bounding box runs from that tile's
     * edge to four tiles further in both directions, matching the 4 x 4 tile range of the theme.
     */
    private val mapContext = run {
        val scale = 65536.0
        val corner = projection.project(GeographicCoordinate(51.503, -0.128))
        val start = TileIndex(16, floor(corner.y * scale).toInt(), floor(corner.x * scale).toInt())
        MapContext.create(
            BoundingBox(MapPoint(start.column / scale, start.row / scale), MapPoint((start.column + 4) / scale, (start.row + 4) / scale)),
            MapTheme(0, 1.0, TileRange(start, 4, 4), 256, TileSource(BundleLocation.External(Uri.parse("file:///none")), Tile("t", null, null, null)), null),
            emptyMap(), emptySet(), projection, null, null, null, true
        )
    }

    /**
     * The view is measured and laid out at 400 x 800 px before the map context is set, so the
     * frames are built for a viewport of that size.
     */
    private val mapView = MapView(RuntimeEnvironment.getApplication(), null).apply {
        measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        layout(0, 0, 400, 800)
        setMapVersionContext(VersionedMapContext.create(UUID.randomUUID(), mapContext))
    }

    /**
     * The !! fails the test at once if the view cannot build a frame for that time.
     */
    private fun frame(time: Long = System.nanoTime()): MapViewFrameContext.Companion.TimedFrameContext = mapView.buildFrameContext(time)!!

    private fun CameraPosition.point() = MapPoint(x, y)

    /**
     * Applies the controller's interceptors at the given time to a viewport made from the same map
     * context and view, with empty maps for the last two arguments. The result is the camera
     * position at that instant.
     */
    private fun CameraController.at(time: Long) =
        applyInterceptors(time, ViewportContext.create(mapContext, mapView)!!, emptyMap(), emptyMap())

    @Test
    fun framesTheDestinationsThenMovesTowardsTheTarget() {
        // Framing two coordinates puts the camera on the midpoint of their projected points.
        mapView.moveToCoordinates(listOf(a, b))
        val framed = frame().cameraPosition.point()
        val pa = projection.project(a)
        val pb = projection.project(b)
        assertEquals((pa.x + pb.x) / 2, framed.x, 1e-10)
        assertEquals((pa.y + pb.y) / 2, framed.y, 1e-10)

        mapView.moveToCoordinate(a, animated = true)
        val start = System.nanoTime()
        // Half way through the 0.3 s move the camera stands between where it was and the target.
        val halfWay = frame(start + 150_000_000L).cameraPosition.point()
        // share is the half-way displacement projected onto the whole move, with 0 at the framed
        // start and 1 at a. The 0.3 to 0.7 bounds accept any easing that is near half done at half
        // time.
        val along = framed.vectorTo(pa)
        val share = framed.vectorTo(halfWay).dot(along) / along.dot(along)
        assertTrue("share $share", share > 0.3 && share < 0.7)
        // One second is well past the 0.3 s move, so the camera is at a to within 1e-10.
        val arrived = frame(start + 1_000_000_000L).cameraPosition.point()
        assertEquals(pa.x, arrived.x, 1e-10)
        assertEquals(pa.y, arrived.y, 1e-10)
    }

    @Test
    fun panFlingCarriesOnTheWayTheCameraMoved() {
        mapView.moveToCoordinate(a)
        val time = System.nanoTime()
        val previous = frame(time)
        mapView.moveToCoordinate(b)
        val current = frame(time + 100_000_000L)
        val controller = CameraController(1f)
        // The fling velocity comes from two frames 100 ms apart, between which the camera went
        // from a to b.
        controller.onPanFrame(current, previous)

        val moved = previous.cameraPosition.point().vectorTo(current.cameraPosition.point())
        // Ten seconds on, the fling has stopped. The displacement is measured from the bounds
        // centre, which the test takes as where a fresh controller starts.
        val flung = mapContext.boundsCentre.vectorTo(controller.at(System.nanoTime() + 10_000_000_000L).point())
        // Forwards, and along the move up to each axis stopping on its own.
        assertTrue(flung.dot(moved) > 0.0)
        // The normalized cross product is the sine of the angle between the fling and the move, so
        // 0.01 allows about 0.57 degrees.
        assertEquals(0.0, (flung.x * moved.y - flung.y * moved.x) / (flung.length * moved.length), 0.01)
    }

    @Test
    fun rotationTurnsAboutTheCentreAndPinchKeepsTheFocalPoint() {
        val frame = frame()
        val camera = frame.cameraPosition.point()

        val rotate = CameraController(1f)
        // The rotation centre lies 1e-6 map units in +x from the camera.
        val centre = MapPoint(camera.x + 1e-6, camera.y)
        rotate.onRotateFrame(frame, (PI / 2).toFloat(), centre)
        val turned = rotate.at(System.nanoTime())
        // The centre stays where it was on screen: the camera went round it by the same quarter turn.
        assertEquals(camera.x + 1e-6, turned.x, 1e-12)
        // Relative to the centre, the camera goes from (-1e-6, 0) to (0, -1e-6), which is the
        // quarter turn reported as the rotation.
        assertEquals(camera.y - 1e-6, turned.y, 1e-12)
        assertEquals(PI / 2, turned.rotation, 1e-6)

        val pinch = CameraController(1f)
        val focalPoint = ScreenPointCoordinate(300f, 600f)
        val focal = frame.toMapPoint(focalPoint)
        // A scale factor of 0.5 zooms out. The elevation doubles, and the camera's offset from the
        // focal point doubles from d to 2d, which keeps the focal point still on screen.
        pinch.onScaleAt(frame, 0.5f, focalPoint)
        val zoomedOut = pinch.at(System.nanoTime())
        // Twice as high, twice as far from the point under the fingers.
        assertEquals(frame.cameraPosition.elevation * 2, zoomedOut.elevation, 1e-12)
        assertEquals(focal.x + 2 * (camera.x - focal.x), zoomedOut.x, 1e-12)
        assertEquals(focal.y + 2 * (camera.y - focal.y), zoomedOut.y, 1e-12)
    }

    @Test
    fun tapZoomOutKeepsTheTappedPointUnderTheFinger() {
        val frame = frame()
        val tap = ScreenPointCoordinate(100f, 200f)
        val tapped = frame.toMapPoint(tap)
        val controller = CameraController(1f)
        // A one-finger tap zooms out by two about the tapped point, and one second is enough for
        // the move to finish.
        controller.onOneFingerTap(frame, tap)
        val zoomedOut = controller.at(System.nanoTime() + 1_000_000_000L)
        assertEquals(frame.cameraPosition.elevation * 2, zoomedOut.elevation, 1e-12)

        // The controller's result is applied to the real view without animation. A fresh frame
        // then maps the same screen point back to the map.
        mapView.moveCamera({ _, _, _, _, _ -> zoomedOut }, false)
        val underTheFinger = frame().toMapPoint(tap)
        assertEquals(tapped.x, underTheFinger.x, 1e-9)
        assertEquals(tapped.y, underTheFinger.y, 1e-9)
    }

    @Test
    fun endingAMoveToALocationKeepsItsPositionButNotItsLevel() {
        val pa = projection.project(a)
        val controller = CameraController(1f)
        // The target resolves to the position pa with a known level. The move is not animated, and
        // ending it keeps the position but leaves the level null.
        controller.moveTo(CameraTarget.LocationId(Coordinate("gate"), null, 0.0, null, CameraTarget { current, _, _, _, _ ->
            current.copy(lateralPosition = pa, level = LevelId.Known("north-1"))
        }), animated = false)
        controller.onMoveEnd()
        val after = controller.at(System.nanoTime())
        assertEquals(pa.x, after.x, 1e-10)
        assertEquals(pa.y, after.y, 1e-10)
        assertEquals(null, after.level)
    }

    @Test
    fun animatedMoveTakesTheLevelItsTargetResolves() {
        val controller = CameraController(1f)
        // Unlike the ended move above, an animated move still carries the level its target
        // resolved to one second later.
        controller.moveTo(CameraTarget { current, _, _, _, _ -> current.copy(level = LevelId.Known("north-2")) }, animated = true)
        assertEquals(LevelId.Known("north-2"), controller.at(System.nanoTime() + 1_000_000_000L).level)
    }
}
