// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package viewport

import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode

/** The effects a frame is drawn with: the day/night colour transformation and the lights. */
data class ViewportConfig(
    val colorTransformationMode: ColorTransformationMode?,
    val lightsMode: LightsMode?,
)
