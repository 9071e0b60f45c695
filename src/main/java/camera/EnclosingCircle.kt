/*
 * Finds the smallest circle around a set of points and reports it as a geographic center and span,
 * which camera targets use to frame several locations or a route. Input is projected with the
 * given MapProjection, the circle is built in projected coordinates by the nested Circle helpers,
 * and only the result is unprojected. enclose grows the circle point by point; whenever a point
 * lies outside, a new circle with that point on its edge is built over the earlier points, and
 * that step may fix a second edge point and choose among circles through three points. An empty
 * input gives null.
 */
package camera

import geometry.DVec2
import geometry.orientation
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import kotlin.math.max
import projection.MapProjection

/**
 * span is a diameter in the units of distanceTo, not in projected units.
 */
internal data class EnclosingCircle(
    val center: GeographicCoordinate,
    val span: Scalar
) {
    /**
     * Working circle in projected map coordinates; contains uses <=, so points on the edge count
     * as inside and edge points stay enclosed.
     */
    private data class Circle(
        val center: DVec2,
        val radius: Double,
    ) {
        fun contains(point: DVec2): Boolean {
            return point.minus(center).length() <= radius
        }

        companion object {
            // Smallest circle through boundaryPoint that encloses all of remainingPoints
            fun enclosingCircle(boundaryPoint: DVec2, remainingPoints: List<DVec2>): Circle {
                // Starts as a zero-radius circle at boundaryPoint. The first outside point forms a
                // diameter circle with it, and later outside points become a second edge point,
                // with only the points before them rechecked because later ones are still tested
                // by this loop.
                var circle = Circle(boundaryPoint, 0.0)

                for ((i, point) in remainingPoints.withIndex()) {
                    if (!circle.contains(point)) {
                        circle = if (circle.radius == 0.0) {
                            fromTwoPoints(boundaryPoint, point)
                        } else {
                            withBoundaryPoints(boundaryPoint, point, remainingPoints.subList(0, i))
                        }
                    }
                }

                return circle
            }

            /**
             * Circle through three points, or null when they are collinear. circumcenter first
             * holds the center of the bounding box of a, b and c, and deltas from it keep the
             * squared lengths small. Example: a=(0,0), b=(2,0), c=(0,2) give box center (1,1),
             * d=8, result center (1,1) and radius √2.
             */
            fun circumscribed(a: DVec2, b: DVec2, c: DVec2): Circle? {
                val circumcenter = DVec2.componentMax(a, b, c).plus(DVec2.componentMin(a, b, c)).div(2.0)
                val deltaA = a.minus(circumcenter)
                val deltaB = b.minus(circumcenter)
                val deltaC = c.minus(circumcenter)

                // Calculate D (two times the signed area of the triangle)
                val d = 2.0 * (
                        deltaA.x * (deltaB.y - deltaC.y) +
                        deltaB.x * (deltaC.y - deltaA.y) +
                        deltaC.x * (deltaA.y - deltaB.y)
                )

                if (d == 0.0) return null // Collinear points: cannot form a circumcircle

                // Computed relative to the reference point, then shifted back
                val resultX = circumcenter.x + (
                        deltaA.lengthSquared() * (deltaB.y - deltaC.y) +
                        deltaB.lengthSquared() * (deltaC.y - deltaA.y) +
                        deltaC.lengthSquared() * (deltaA.y - deltaB.y)
                ) / d
                val resultY = circumcenter.y + (
                        deltaA.lengthSquared() * (deltaC.x - deltaB.x) +
                        deltaB.lengthSquared() * (deltaA.x - deltaC.x) +
                        deltaC.lengthSquared() * (deltaB.x - deltaA.x)
                ) / d

                val resultCenter = DVec2(resultX, resultY)
                val radiusA = a.minus(resultCenter).length()
                val radiusB = b.minus(resultCenter).length()
                val radiusC = c.minus(resultCenter).length()
                // Taking the largest of the three distances means rounding never leaves one of the
                // points just outside.
                val radius = maxOf(radiusA, radiusB, radiusC)

                return Circle(resultCenter, radius)
            }

            /**
             * Diameter circle: (0,0) and (4,0) give center (2,0) and radius 2; the max of both
             * distances guards against the same rounding.
             */
            fun fromTwoPoints(from: DVec2, to: DVec2): Circle {
                val center = from.plus(to).div(2.0)
                val radius = max(
                    from.minus(center).length(),
                    to.minus(center).length()
                )

                return Circle(center, radius)
            }

            /**
             * Smallest circle with both boundary points on its edge that encloses remainingPoints.
             * It starts from their diameter circle. Each point still outside gets a circumscribed
             * candidate, grouped by the sign of its orientation against the two boundary points.
             * On the positive side the candidate whose center has the largest orientation is kept,
             * on the negative side the one with the smallest.
             */
            fun withBoundaryPoints(
                boundaryPoint0: DVec2, boundaryPoint1: DVec2, remainingPoints: List<DVec2>
            ): Circle {
                var minimumBoundingCircle = fromTwoPoints(boundaryPoint0, boundaryPoint1)
                var leftBoundingCircle: Circle? = null
                var rightBoundingCircle: Circle? = null

                for (remainingPoint in remainingPoints) {
                    if (minimumBoundingCircle.contains(remainingPoint)) continue

                    val side = orientation(boundaryPoint0, boundaryPoint1, remainingPoint)
                    // A collinear point yields no circumscribed circle, so it adds no candidate.
                    val candidatePossibleBoundingCircle = circumscribed(boundaryPoint0, boundaryPoint1, remainingPoint) ?: continue

                    when {
                        side > 0 && (
                            leftBoundingCircle == null ||
                            orientation(boundaryPoint0, boundaryPoint1,
                                candidatePossibleBoundingCircle.center) >
                            orientation(boundaryPoint0, boundaryPoint1, leftBoundingCircle.center)
                        ) -> leftBoundingCircle = candidatePossibleBoundingCircle
                        side < 0 && (
                            rightBoundingCircle == null ||
                            orientation(boundaryPoint0, boundaryPoint1,
                                candidatePossibleBoundingCircle.center) <
                            orientation(boundaryPoint0, boundaryPoint1, rightBoundingCircle.center)
                        ) -> rightBoundingCircle = candidatePossibleBoundingCircle
                    }
                }

                // With candidates on both sides the smaller radius wins; with one side only, that
                // one is used; with none, the diameter circle stands.
                if (leftBoundingCircle != null && rightBoundingCircle != null) {
                    if (leftBoundingCircle.radius <= rightBoundingCircle.radius) {
                        minimumBoundingCircle = leftBoundingCircle
                    } else {
                        minimumBoundingCircle = rightBoundingCircle
                    }
                } else if (leftBoundingCircle != null) {
                    minimumBoundingCircle = leftBoundingCircle
                } else if (rightBoundingCircle != null) {
                    minimumBoundingCircle = rightBoundingCircle
                }

                return minimumBoundingCircle
            }
        }
    }

    companion object {
        private fun enclose(points: List<DVec2>, projection: MapProjection): EnclosingCircle? {
            var minimumBoundingCircle: Circle? = null

            // Each point outside the current circle becomes an edge point of a new circle rebuilt
            // over the points before it.
            for ((i, p) in points.withIndex()) {
                if ((minimumBoundingCircle == null) || !minimumBoundingCircle.contains(p)) {
                    minimumBoundingCircle = Circle.enclosingCircle(p, points.subList(0, i))

                }
            }

            // Null only for an empty list, because the first point always sets a circle.
            return minimumBoundingCircle?.let {
                val center = projection.unproject(MapPoint(it.center.x, it.center.y))
                // Unprojecting a point one radius along x from the center measures the radius with
                // distanceTo, and doubling gives the diameter.
                val edge = projection.unproject(MapPoint(it.center.x + it.radius, it.center.y))
                EnclosingCircle(
                    center,
                    center.distanceTo(edge) * 2.0
                )
            }
        }

        /**
         * Projects each coordinate into the map plane first, so all circle math is planar.
         */
        fun fromCoordinates(
            coordinates: List<GeographicCoordinate>,
            projection: MapProjection
        ): EnclosingCircle? = enclose(
            coordinates.map { DVec2(projection.project(it)) }.toList(),
            projection
        )

        /**
         * Map points are already projected and are only wrapped as vectors.
         */
        fun fromMapPoints(
            mapPoints: List<MapPoint>,
            projection: MapProjection
        ): EnclosingCircle? = enclose(
            mapPoints.map { DVec2(it) }.toList(),
            projection
        )
    }
}
