// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package shapes

import io.attractions.positioning.model.coordinate.GeographicCoordinate

/** A filled outline drawn on the map: its corners and ARGB colour. */
interface Shape {
    val outline: List<GeographicCoordinate>
    val color: Int
}

/** Keeps the shapes the map draws. */
class ShapeManager {
    private var shapes: List<Shape> = emptyList()

    fun currentShapes(): List<Shape> = shapes

    fun replace(shapes: List<Shape>) {
        this.shapes = shapes.toList()
    }
}
