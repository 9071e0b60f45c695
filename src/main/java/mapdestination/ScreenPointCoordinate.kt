package mapdestination

import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate

// Point halfway between the two screen points.
fun ScreenPointCoordinate.midpoint(other: ScreenPointCoordinate): ScreenPointCoordinate =
    ScreenPointCoordinate(
        (this.g() + other.g()) / 2f,
        (this.h() + other.h()) / 2f,
    )
