package io.attractions.renvelor.model.opengl.camera.movement.animation

import kotlin.math.max
import kotlin.math.min

/**
 * A timed transition from 0 to 1 that started at [startNanos] (System.nanoTime) and lasts
 * [duration] seconds, shaped by [easing]. An [initialProgress] of 1 makes it finished from the start.
 */
class Animation(
    val startNanos: Long,
    val duration: Double,
    val easing: Easing,
    private val initialProgress: Double = 0.0,
) {
    enum class Easing {
        Linear,
        EaseInOut;

        /** Shapes a linear progress [p] (0..1). */
        operator fun invoke(p: Double): Double = when (this) {
            Linear -> p
            EaseInOut -> p * p * (3.0 - 2.0 * p)
        }
    }

    /** The easings under their other name. */
    object Interpolation {
        val Linear = Easing.Linear
        val EaseInOut = Easing.EaseInOut
    }

    val interpolation: Easing get() = easing

    /** Seconds since the start. */
    fun elapsed(time: Long): Double = (time - startNanos) / 1_000_000_000.0

    private fun linearProgress(timeNanos: Long): Double =
        if (duration <= 0.0) 1.0 else min(1.0, max(0.0, initialProgress + elapsed(timeNanos) / duration))

    /** The eased progress at [time] (System.nanoTime), from 0 to 1. */
    fun progress(time: Long): Double = easing(linearProgress(time))

    fun isRunning(time: Long): Boolean = linearProgress(time) < 1.0
}
