// Stand-in for the map renderer's zoom rounding helpers (the OpenGL renderer layer's level-of-detail
// maths): the zoom of a span is its base-2 logarithm, so a span of 1 (the whole map) is zoom 0
// and each halving of the span is one zoom level more detailed (one lower).
package rounding

import kotlin.math.floor
import kotlin.math.log2

/** The zoom of [span] map units: log2(span). */
fun roundZoom(span: Double): Double = log2(span)

/** The greatest integer not above this value. */
fun Double.floorInt(): Int = floor(this).toInt()
