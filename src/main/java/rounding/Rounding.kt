package rounding

import kotlin.math.floor
import kotlin.math.log2

/** The zoom of [span] map units: log2(span). */
fun roundZoom(span: Double): Double = log2(span)

/** The greatest integer not above this value. */
fun Double.floorInt(): Int = floor(this).toInt()
