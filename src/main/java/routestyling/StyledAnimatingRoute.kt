package routestyling

import linestyles.LineStyle
import routeanimation.AnimatingRoute

/**
 * A route and the lines it is drawn with, bottom line first.
 */
data class StyledAnimatingRoute(val route: AnimatingRoute, val styles: List<LineStyle>)
