/*
 * Builds 4x4 transform matrices from map vectors. The constructor is private, so matrices come
 * only from the transforms factories. init checks that the row-major array has 16 elements, and
 * get reads row, column at index row * 4 + column, e.g. row 1, column 2 at 6.
 */
package geometry

import io.attractions.positioning.model.coordinate.mapvector.MapVector3
import io.attractions.renvelor.model.geometry.matrix.Matrix4DoubleArraySizeException
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** A 4x4 matrix of doubles stored row by row. */
class Matrix4 private constructor(private val rowMajor: DoubleArray) {
    init {
        if (rowMajor.size != 16) throw Matrix4DoubleArraySizeException()
    }

    /** The element at [row], [column]. */
    operator fun get(row: Int, column: Int): Double = rowMajor[row * 4 + column]

    object transforms {
        /** Uniform scaling by [factor] about the origin. */
        fun scaling(factor: Float): Matrix4 = factor.toDouble().let { s ->
            Matrix4(doubleArrayOf(s, 0.0, 0.0, 0.0, 0.0, s, 0.0, 0.0, 0.0, 0.0, s, 0.0, 0.0, 0.0, 0.0, 1.0))
        }

        /**
         * The offset fills the last column, which is the layout for multiplying column vectors.
         */
        fun translation(offset: MapVector3): Matrix4 =
            Matrix4(doubleArrayOf(1.0, 0.0, 0.0, offset.x, 0.0, 1.0, 0.0, offset.y, 0.0, 0.0, 1.0, offset.z, 0.0, 0.0, 0.0, 1.0))

        /** Rotation by [angle] radians about [axis] (right-handed). */
        fun rotation(axis: MapVector3, angle: Double): Matrix4 {
            // The axis is normalised first, and a zero-length axis makes every entry of the upper
            // 3x3 NaN.
            val length = sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z)
            val x = axis.x / length
            val y = axis.y / length
            val z = axis.z / length
            val c = cos(angle)
            val s = sin(angle)
            val t = 1.0 - c
            // Axis-angle (Rodrigues) form. For example, axis (0, 0, 1) at π/2 gives rows (0, -1,
            // 0), (1, 0, 0) and (0, 0, 1), which turn (1, 0, 0) into (0, 1, 0).
            return Matrix4(
                doubleArrayOf(
                    t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0.0,
                    t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0.0,
                    t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0.0,
                    0.0, 0.0, 0.0, 1.0
                )
            )
        }
    }
}
