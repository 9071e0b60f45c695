package mapdestination

import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate

// Point halfway between the two screen points.
fun ScreenPointCoordinate.midpoint(other: ScreenPointCoordinate): ScreenPointCoordinate =
    ScreenPointCoordinate(
        (this.x + other.x) / 2f,
        (this.y + other.y) / 2f,
    )
