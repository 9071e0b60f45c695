package io.attractions.renvelor.model.geometry.ray

import io.attractions.renvelor.model.geometry.vector.Vector3

/** A ray from [origin] along [direction]. */
data class Ray(val origin: Vector3, val direction: Vector3) {
    /** The point where the ray's line meets [plane]; infinite coordinates when parallel. */
    fun intersectPlane(plane: Plane): Vector3 {
        val t = -(plane.normal.dot(origin) + plane.d) / plane.normal.dot(direction)
        return origin + direction * t
    }
}

/** The plane of points p with normal · p + d = 0. */
data class Plane(val normal: Vector3, val d: Float)
