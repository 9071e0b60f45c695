/*
 * A single-precision 4x4 matrix held as 16 floats in column-major order. get turns a row and
 * column into the index column*4+row, and products, vector transforms and the inverse read
 * elements through it or the raw array. Factory methods take their arguments row by row and
 * transpose them through of, so they read like matrices on paper. Every operation returns a new
 * instance and leaves this one as it is.
 */
package io.attractions.renvelor.model.geometry.matrix

import android.graphics.Rect
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.model.geometry.vector.Vector3
import io.attractions.renvelor.model.geometry.vector.Vector4
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/** A 4x4 matrix stored column by column, as OpenGL takes it. */
class Matrix4(val values: FloatArray) {
    init {
        // Any other length would put get's index arithmetic out of range, so construction throws
        // IllegalArgumentException.
        require(values.size == 16)
    }

    /** The element at [row], [column]. */
    operator fun get(row: Int, column: Int): Float = values[column * 4 + row]

    /**
     * Result element (row, column) is this matrix's row dotted with other's column. So when (this
     * * other) transforms a column vector, other is applied first.
     */
    operator fun times(other: Matrix4): Matrix4 = Matrix4(FloatArray(16) { index ->
        val row = index % 4
        val column = index / 4
        (0 until 4).fold(0f) { sum, k -> sum + this[row, k] * other[k, column] }
    })

    fun multiply(other: Matrix4) = times(other)

    operator fun times(vector: Vector4): Vector4 {
        // Each output component is one matrix row dotted with (x, y, z, w), with the vector taken
        // as a column.
        fun row(r: Int) = this[r, 0] * vector.x + this[r, 1] * vector.y + this[r, 2] * vector.z + this[r, 3] * vector.w
        return Vector4(row(0), row(1), row(2), row(3))
    }

    fun transform(vector: Vector4): Vector4 = times(vector)

    /** The inverse by cofactors; a singular matrix has none and throws. */
    fun inverse(): Matrix4 {
        // Each inv entry is a cofactor of m, read from the column-major array and placed so that
        // inv is the adjugate. Dividing by the determinant below turns it into the inverse.
        val m = values
        val inv = FloatArray(16)
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10]
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10]
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9]
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9]
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10]
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10]
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9]
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9]
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6]
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6]
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5]
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5]
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6]
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6]
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5]
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5]
        // The determinant, expanded over the first four array entries and their matching cofactors
        // already in inv.
        val det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12]
        // Only an exact float zero is rejected; a nearly singular matrix passes and can give huge
        // entries.
        require(det != 0f) { "singular matrix" }
        return Matrix4(FloatArray(16) { inv[it] / det })
    }

    override fun equals(other: Any?) = other is Matrix4 && other.values.contentEquals(values)
    override fun hashCode() = values.contentHashCode()
    override fun toString() = "Matrix4(${values.joinToString()})"

    companion object {
        /**
         * Transposes row-major arguments: index it takes rowMajor[row*4+column], where row = it %
         * 4 and column = it / 4. Index 12 (row 0, column 3) takes the fourth argument, which is
         * the x translation.
         */
        private fun of(vararg rowMajor: Float) = Matrix4(FloatArray(16) { rowMajor[(it % 4) * 4 + it / 4] })

        fun identity() = of(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)

        fun scale(s: Vector3) = of(s.x, 0f, 0f, 0f, 0f, s.y, 0f, 0f, 0f, 0f, s.z, 0f, 0f, 0f, 0f, 1f)

        fun translation(t: Vector3) = of(1f, 0f, 0f, t.x, 0f, 1f, 0f, t.y, 0f, 0f, 1f, t.z, 0f, 0f, 0f, 1f)

        /** Rotation by [angle] radians about [axis] (right-handed). */
        fun rotation(axis: Vector3, angle: Float): Matrix4 {
            // The axis is normalised so its length does not scale the result. A zero axis stays
            // zero, leaving only c on the first three diagonal entries.
            val (x, y, z) = axis.normalize()
            val c = cos(angle)
            val s = sin(angle)
            val t = 1f - c
            return of(
                t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0f,
                t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0f,
                t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0f,
                0f, 0f, 0f, 1f
            )
        }

        /**
         * A perspective projection with vertical field of view [fovY] (radians) for a view of
         * [viewSize] pixels whose centre of projection is moved to the middle of the area left
         * free by [insets].
         */
        fun perspective(fovY: Float, viewSize: Vector2, insets: Rect, near: Float, far: Float): Matrix4 {
            // The focal scale: a field of view of pi/2 gives tan(pi/4) = 1, so f = 1.
            val f = 1f / tan(fovY / 2f)
            val aspect = viewSize.x / viewSize.y
            // Unequal insets shift the centre by their difference over the view size: a
            // 1000-pixel-wide view with right inset 200 and left 0 gives offsetX 0.2. Equal insets
            // give no shift.
            val offsetX = (insets.right - insets.left) / viewSize.x
            val offsetY = (insets.top - insets.bottom) / viewSize.y
            return of(
                f / aspect, 0f, offsetX, 0f,
                0f, f, offsetY, 0f,
                0f, 0f, (far + near) / (near - far), 2f * far * near / (near - far),
                0f, 0f, -1f, 0f
            )
        }
    }
}

