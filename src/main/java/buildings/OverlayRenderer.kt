/*
 * Tracks, frame by frame, which building the camera is in, keeping only its id. The listener hears
 * only when that id changes. state and restoreState carry the id across saved map view state.
 */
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
        // The first matching building in list order wins, so when buildings overlap, list order
        // decides.
        val focused: Building? = frame.buildings.firstOrNull {
            it.influenceArea.containsCamera(frame) && it.influenceSpan.isWithin(frame)
        }
        // Because ids are compared, leaving all buildings reports null once and then stays quiet
        // until a building is entered.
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
        // Restoring does not notify the listener. It only hears of the next change.
        focusedBuildingId = mapViewState.buildingState.focusedBuildingId
    }
}
