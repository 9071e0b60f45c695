package linestyles

import io.attractions.renvelor.model.routes.RoutePath

/**
 * One line drawn along [path]: an ARGB [colour] and a [width] in dp.
 */
data class LineStyle(val path: RoutePath, val colour: Int, val width: Float)
