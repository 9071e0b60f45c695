/*
 * Represents a point in screen pixels with its origin at the top-left, and maps it onto a
 * world-space plane. intersectTerrain turns the point into normalized device coordinates,
 * unprojects a near and a far point through the inverse view-projection matrix to form a Ray, and
 * intersects that ray with the given plane. The width and height passed in must be the viewport
 * size the pixel values were measured in.
 */
package io.attractions.renvelor.model.coordinate

import io.attractions.renvelor.model.geometry.matrix.Matrix4
import io.attractions.renvelor.model.geometry.ray.Plane
import io.attractions.renvelor.model.geometry.ray.Ray
import io.attractions.renvelor.model.geometry.vector.Vector3
import io.attractions.renvelor.model.geometry.vector.Vector4

import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.utils.UnsynchronizedLazy

import kotlin.math.sqrt

/** Origin at top-left **/
data class ScreenPointCoordinate(val x: Float, val y: Float) {

    operator fun plus(other: ScreenPointCoordinate) = ScreenPointCoordinate(
        x + other.x,
        y + other.y
    )

    operator fun minus(other: ScreenPointCoordinate) = ScreenPointCoordinate(
        x - other.x,
        y - other.y
    )

    /**
     * A scale of 0 gives infinite or NaN components under float division.
     */
    fun divide(scale: Float) = ScreenPointCoordinate(
        x = x / scale,
        y = y / scale
    )

    private fun toNormalizedDeviceCoordinates(
        width: Float,
        height: Float
    ): Vector2 {
        // Maps x from 0..width onto -1..1; for example, x 0 gives -1, x width/2 gives 0, and x
        // width gives 1.
        val normalizedX = x / width * 2f - 1f
        // The result is negated because screen y grows downward while device y grows upward; y 0
        // gives 1 and y height gives -1.
        val normalizedY = -(y / height * 2f - 1f)

        return Vector2(normalizedX, normalizedY)
    }

    private fun unprojectRay(
        viewProjectionMatrixInverse: Matrix4,
        width: Float,
        height: Float
    ): Ray {
        val normalizedDeviceCoordinates = toNormalizedDeviceCoordinates(width, height)
        // A z of -1 and 1 picks the near and far planes in device space, and w 1 marks each as a
        // point.
        var origin = Vector4(
            normalizedDeviceCoordinates.x,
            normalizedDeviceCoordinates.y,
            -1f,
            1f
        )
        var end = Vector4(
            normalizedDeviceCoordinates.x,
            normalizedDeviceCoordinates.y,
            1f,
            1f
        )

        origin = viewProjectionMatrixInverse * origin
        end = viewProjectionMatrixInverse * end

        // The inverse matrix leaves w generally not equal to 1, so dividing by w returns each
        // homogeneous point to ordinary 3D coordinates before toVector3.
        origin /= origin.w
        end /= end.w

        val position = origin.toVector3()
        val direction = (origin - end).toVector3().normalize()
        return Ray(position, direction)
    }

    fun intersectTerrain(
        viewProjectionMatrixInverse: Matrix4,
        terrainPlane: Plane,
        width: Float,
        height: Float
    ): Vector3 {
        val ray = unprojectRay(viewProjectionMatrixInverse, width, height)
        val intersectionPoint = ray.intersectPlane(terrainPlane)
        return intersectionPoint
    }

    /**
     * This is the Euclidean distance of the point from the screen origin; for example, (3, 4)
     * gives 5.
     */
    private fun computeLength(coordinate: ScreenPointCoordinate): Float =
        sqrt(coordinate.x * coordinate.x + coordinate.y * coordinate.y)

    private val lengthLazy = UnsynchronizedLazy {
        computeLength(this)
    }
    internal val length by lengthLazy
}
