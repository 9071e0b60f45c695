package mapdestination

import location.FixedLocation

/**
 * Location plus animation flag; fixed locations are created with false.
 */
data class AnimatingLocation(
    val location: FixedLocation,
    val isAnimating: Boolean,
)
