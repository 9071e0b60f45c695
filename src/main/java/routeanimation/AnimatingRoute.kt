package routeanimation

import io.attractions.renvelor.model.routes.Route

/**
 * A found route plus whether one of its ends is a moving location.
 */
data class AnimatingRoute(val route: Route, val isAnimating: Boolean)
