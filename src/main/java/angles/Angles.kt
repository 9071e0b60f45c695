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
