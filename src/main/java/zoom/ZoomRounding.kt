package zoom

import rounding.roundZoom

object ZoomRounding {
    fun round(elevation: Double): Double = roundZoom(elevation)
}
