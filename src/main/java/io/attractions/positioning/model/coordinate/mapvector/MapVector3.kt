package io.attractions.positioning.model.coordinate.mapvector

import geometry.Matrix4

/**
 * A displacement in projected map units with a height.
 */
data class MapVector3(val x: Double, val y: Double, val z: Double) {
    constructor(vector: MapVector2, elevation: Double) : this(vector.x, vector.y, elevation)

    /** This vector taken as a point (w = 1) through [matrix]. */
    fun transform(matrix: Matrix4): MapVector3 {
        fun row(r: Int) = matrix[r, 0] * x + matrix[r, 1] * y + matrix[r, 2] * z + matrix[r, 3]
        val w = row(3)
        return MapVector3(row(0) / w, row(1) / w, row(2) / w)
    }

    fun negate(): MapVector3 = MapVector3(-x, -y, -z)

    fun toVector2(): MapVector2 = MapVector2(x, y)
}
