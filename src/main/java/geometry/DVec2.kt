package geometry

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import kotlin.math.sqrt

/** A two-dimensional vector of doubles. */
data class DVec2(val x: Double, val y: Double) {
    constructor(mapPoint: MapPoint) : this(mapPoint.x, mapPoint.y)

    fun plus(other: DVec2): DVec2 = DVec2(x + other.x, y + other.y)

    fun minus(other: DVec2): DVec2 = DVec2(x - other.x, y - other.y)

    fun div(divisor: Double): DVec2 = DVec2(x / divisor, y / divisor)

    fun lengthSquared(): Double = x * x + y * y

    fun length(): Double = sqrt(lengthSquared())

    companion object {
        fun componentMax(vararg vectors: DVec2): DVec2 = DVec2(vectors.maxOf { it.x }, vectors.maxOf { it.y })

        fun componentMin(vararg vectors: DVec2): DVec2 = DVec2(vectors.minOf { it.x }, vectors.minOf { it.y })
    }
}

/**
 * Twice the signed area of the triangle a, b, c: positive when c lies to the left of the line
 * from a to b, negative to the right, 0 when the three are collinear.
 */
fun orientation(a: DVec2, b: DVec2, c: DVec2): Double =
    (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

