package viewport

import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode

/** The effects a frame is drawn with: the day/night colour transformation and the lights. */
data class ViewportConfig(
    val colorTransformationMode: ColorTransformationMode?,
    val lightsMode: LightsMode?,
)
