package mapview

import io.attractions.renvelor.model.map.Building

/** Told which building the camera is focused on; null when none is. */
fun interface FocusedBuildingListener {
    fun onFocusedBuildingChanged(building: Building?)
}
