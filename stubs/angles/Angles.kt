// Stand-in for the map renderer's angle helpers (the OpenGL renderer layer's camera maths):
// plain conversions and differences of angles in radians.
package angles

import kotlin.math.PI

fun degreesToRadians(degrees: Double): Double = degrees * PI / 180.0

/** The signed turn from this angle to [target] the shorter way round, in (-π, π]. */
fun Double.shortestAngleDelta(target: Double): Double {
    val delta = (target - this) % (2.0 * PI)
    return when {
        delta > PI -> delta - 2.0 * PI
        delta <= -PI -> delta + 2.0 * PI
        else -> delta
    }
}
