package routeresults

import routestyling.StyledAnimatingRoute

/**
 * The styled routes a journey planned, in the order of its route options.
 */
data class AnimatingRoutes(val values: Collection<StyledAnimatingRoute>)
