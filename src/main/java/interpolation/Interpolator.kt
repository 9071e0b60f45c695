package interpolation

import io.attractions.renvelor.model.color.Color4

/**
 * Linear interpolation of colours.
 */
object Interpolator {
    /** The share [position] (0..1) of [difference], channel by channel. */
    fun interpolate(position: Float, difference: Color4): Color4 = Color4(
        difference.r * position,
        difference.g * position,
        difference.b * position,
        difference.a * position
    )
}
