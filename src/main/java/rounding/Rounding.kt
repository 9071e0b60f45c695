package rounding

import kotlin.math.floor

/** The greatest integer not above this value. */
fun Double.floorInt(): Int = floor(this).toInt()
