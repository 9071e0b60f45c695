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
