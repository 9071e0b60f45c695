// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package buildings

import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.context.MapViewFrameContext.Companion.asTimedFrameContext
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.opengl.building.BuildingState
import io.attractions.renvelor.model.state.MapViewState
import mapview.FocusedBuildingListener

/**
 * Finds, each frame, the building the camera is in (inside its influence area and within its
 * influence span) and tells the listener when it changes.
 */
class OverlayRenderer : MapView.DrawTask {
    private var listener: FocusedBuildingListener? = null
    private var focusedBuildingId: String? = null

    override fun submit(frameContextProvider: () -> MapViewFrameContext?) {
        val frame = frameContextProvider()?.asTimedFrameContext() ?: return
        val focused: Building? = frame.buildings.firstOrNull {
            it.influenceArea.containsCamera(frame) && it.influenceSpan.isWithin(frame)
        }
        if (focused?.id != focusedBuildingId) {
            focusedBuildingId = focused?.id
            listener?.onFocusedBuildingChanged(focused)
        }
    }

    fun setFocusedBuildingListener(focusedBuildingListener: FocusedBuildingListener) {
        listener = focusedBuildingListener
    }

    fun state() = BuildingState(focusedBuildingId)

    fun restoreState(mapViewState: MapViewState) {
        focusedBuildingId = mapViewState.buildingState.focusedBuildingId
    }
}
