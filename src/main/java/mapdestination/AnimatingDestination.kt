/*
 * Pairs a resolved destination with whether it is currently animating.
 */
package mapdestination

data class AnimatingDestination(
    val destination: Destination,
    val isAnimating: Boolean,
)
