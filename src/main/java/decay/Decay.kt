package decay

import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Starts at [fromValue] moving at [velocity] units per second. It ends once less than
 * [threshold] of its travel is left; its value stays within [range].
 */
class DecayAnimation(
    private val fromValue: Double,
    private val velocity: Double,
    private val deceleration: Double,
    private val threshold: Double,
    private val range: Range? = null,
) {
    data class Range(val lower: Double, val upper: Double)

    /** The velocity at t seconds is velocity * e^(coefficient * t). */
    private val coefficient = 1000.0 * ln(deceleration)

    /** Seconds until less than [threshold] of the travel is left; negative when that holds from the start. */
    val duration: Double = ln(-coefficient * threshold / abs(velocity)) / coefficient

    /** The value [elapsedSeconds] after the start; it stops moving at [duration]. */
    fun valueAt(elapsedSeconds: Double): Double {
        val t = min(max(elapsedSeconds, 0.0), max(duration, 0.0))
        val value = fromValue + velocity * (deceleration.pow(1000.0 * t) - 1.0) / coefficient
        return range?.let { min(max(value, it.lower), it.upper) } ?: value
    }
}

/** A heading fling in radians: a [DecayAnimation] without bounds, as a heading wraps round. */
class RotationDecay(
    fromValueRad: Double,
    velocityRad: Double,
    decelerationFactor: Double,
    thresholdRad: Double,
) {
    private val decay = DecayAnimation(fromValueRad, velocityRad, decelerationFactor, thresholdRad)

    val duration: Double get() = decay.duration

    fun valueAt(elapsedSeconds: Double): Double = decay.valueAt(elapsedSeconds)
}
