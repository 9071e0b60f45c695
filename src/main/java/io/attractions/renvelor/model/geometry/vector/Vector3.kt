/*
 * Single-precision 3- and 4-component vectors. Vector3 has arithmetic, dot product, length and
 * normalisation. It goes through a Matrix4 by way of a Vector4 with w = 1, then divides by the
 * resulting w.
 */
package io.attractions.renvelor.model.geometry.vector

import io.attractions.renvelor.model.geometry.matrix.Matrix4
import kotlin.math.sqrt

data class Vector3(val x: Float, val y: Float, val z: Float) {
    constructor(xy: Vector2, z: Float) : this(xy.x, xy.y, z)

    operator fun plus(other: Vector3) = Vector3(x + other.x, y + other.y, z + other.z)
    operator fun minus(other: Vector3) = Vector3(x - other.x, y - other.y, z - other.z)
    operator fun times(scale: Float) = Vector3(x * scale, y * scale, z * scale)

    fun dot(other: Vector3): Float = x * other.x + y * other.y + z * other.z

    /**
     * The square root of the dot product with itself; (3, 4, 0) has length 5.
     */
    val length: Float get() = sqrt(dot(this))

    /**
     * A zero-length vector comes back unchanged rather than being divided by zero.
     */
    fun normalize(): Vector3 = length.let { if (it == 0f) this else Vector3(x / it, y / it, z / it) }

    fun negated() = Vector3(-x, -y, -z)

    fun toVector2() = Vector2(x, y)

    /** Transforms this point (w = 1) and divides by the resulting w. */
    fun transform(matrix: Matrix4): Vector3 = (matrix * Vector4(this, 1f)).let { Vector3(it.x / it.w, it.y / it.w, it.z / it.w) }
}

/**
 * The homogeneous form that Matrix4 multiplies. Vector3.transform divides by its w, so a w of 0
 * there gives infinite or NaN components.
 */
data class Vector4(val x: Float, val y: Float, val z: Float, val w: Float) {
    constructor(xyz: Vector3, w: Float) : this(xyz.x, xyz.y, xyz.z, w)

    operator fun minus(other: Vector4) = Vector4(x - other.x, y - other.y, z - other.z, w - other.w)
    operator fun div(scale: Float) = Vector4(x / scale, y / scale, z / scale, w / scale)

    fun toVector3() = Vector3(x, y, z)
}

