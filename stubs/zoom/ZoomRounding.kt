// Stand-in for the map renderer's zoom rounding (the OpenGL renderer layer's level-of-detail
// maths): a camera elevation's zoom is its base-2 logarithm, as rounding.roundZoom gives for a
// span, so 2^zoom turns it back into the elevation.
package zoom

import rounding.roundZoom

object ZoomRounding {
    fun round(elevation: Double): Double = roundZoom(elevation)
}
