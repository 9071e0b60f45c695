// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package mapview

import io.attractions.renvelor.model.map.Building

/** Told which building the camera is focused on; null when none is. */
fun interface FocusedBuildingListener {
    fun onFocusedBuildingChanged(building: Building?)
}
