// Stand-in for the map OpenGL renderer layer's tile culling: the six
// planes of the view frustum taken from a view-projection matrix, tested against boxes.
package culling

import io.attractions.renvelor.model.geometry.matrix.Matrix4
import io.attractions.renvelor.model.geometry.vector.Vector3

class FrustumCuller(viewProjectionMatrix: Matrix4) {
    /** Each plane as (a, b, c, d): points with a x + b y + c z + d >= 0 are on its inner side. */
    private val planes: List<FloatArray> = run {
        fun row(r: Int) = FloatArray(4) { viewProjectionMatrix[r, it] }
        val w = row(3)
        (0..2).flatMap { axis ->
            val r = row(axis)
            listOf(FloatArray(4) { w[it] + r[it] }, FloatArray(4) { w[it] - r[it] })
        }
    }

    /** False when the box from [min] to [max] lies wholly outside one of the planes. */
    fun intersects(min: Vector3, max: Vector3): Boolean = planes.all { (a, b, c, d) ->
        val x = if (a >= 0f) max.x else min.x
        val y = if (b >= 0f) max.y else min.y
        val z = if (c >= 0f) max.z else min.z
        a * x + b * y + c * z + d >= 0f
    }
}
