/*
 * Plans animated routes from one start destination to a list of end destinations. plan hands the
 * journey's endpoints to Options.buildResult, which runs a fixed pipeline. First it resolves the
 * endpoints against the map context and locations, then queries the path network once per keyed
 * route option. The resulting key-to-route map is passed through the selector and then the shaper,
 * and only the shaped values reach the returned AnimatingRoutes. Options.make builds the usual
 * single-option setup, where the selector reports the Unit-keyed route to a listener and the
 * shaper styles each route.
 */
package io.attractions.renvelor.model.opengl.journey

import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.model.routes.PathNetwork2.RouteOptions
import linestyles.LineStyle
import mapdestination.DestinationProvider
import mapdestination.AnimatingLocation
import io.attractions.positioning.model.coordinate.LocationProvider
import routeanimation.AnimatingRoute
import routeresults.AnimatingRoutes
import routestyling.StyledAnimatingRoute

/**
 * options is private, so callers reach the routing pipeline only through plan.
 */
data class Journey(
        val from: DestinationProvider,
        val to: List<DestinationProvider>,
        private val options: Options
) {
    /**
     * The three values are stages applied in order: the route options decide which searches run,
     * the selector filters or observes the found routes, and the shaper turns the remaining routes
     * into styled ones.
     */
    data class Options(
            private val routeOptions: Map<Any, RouteOptions>,
            private val animatingRouteSelector: (Map<Any, AnimatingRoute>) -> Map<Any, AnimatingRoute>,
            private val selectedAnimatingRouteShaper: (Map<Any, AnimatingRoute>) -> Map<Any, StyledAnimatingRoute>
    ) {
        companion object {

            private val DEFAULT_OPTIONS = make()
            /**
             * The defaults give one default RouteOptions, a listener that ignores its argument and
             * a shaper that draws a single line style along the route.
             */
            fun make(
                    routeOptions: RouteOptions = RouteOptions(),
                    listener: (AnimatingRoute?) -> Unit = { noOp(it) },
                    animatingRouteShaper: (AnimatingRoute) -> StyledAnimatingRoute = { toStyledRoute(it) }
            ): Options {
                return Options(
                        mapOf(Unit to routeOptions),
                        { notifyListener(listener, it) },
                        { shapeSelected(animatingRouteShaper, it) }
                )
            }

            private fun noOp(animatingRoute: AnimatingRoute?) {
                // No op.
            }
            /**
             * Wraps the route with exactly one LineStyle that follows its path, using fixed colour
             * and width values.
             */
            private fun toStyledRoute(animatingRoute: AnimatingRoute): StyledAnimatingRoute {
                return StyledAnimatingRoute(
                        animatingRoute,
                        listOf(LineStyle(animatingRoute.route.path, -16750900, 4F))
                )
            }

            // Options built by make() hold a single route option keyed by Unit.
            private fun notifyListener(
                    listener: (AnimatingRoute?) -> Unit,
                    animatingRoutes: Map<Any, AnimatingRoute>
            ): Map<Any, AnimatingRoute> {
                // The listener gets null when no route exists under Unit. For example, if the
                // start fails to resolve, collectRoutes returns an empty map and the listener is
                // called with null.
                val noKey: Any = Unit
                listener(animatingRoutes[noKey])
                return animatingRoutes
            }

            private fun shapeSelected(
                    animatingRouteShaper: (AnimatingRoute) -> StyledAnimatingRoute,
                    selectedAnimatingRoutes: Map<Any, AnimatingRoute>
            ): Map<Any, StyledAnimatingRoute> {
                // mapValues keeps each key and the map's iteration order, so one styled route
                // comes out per selected route.
                return selectedAnimatingRoutes.mapValues { animatingRouteShaper(it.value) }
            }
        }

        /**
         * Keys are dropped at the end: AnimatingRoutes receives only the shaped values, in the
         * order of the shaper's map.
         */
        fun buildResult(
                mapContext: MapContext.Companion.BoundedMapContext,
                locations: Map<LocationProvider, AnimatingLocation>,
                from: DestinationProvider,
                to: List<DestinationProvider>
        ): AnimatingRoutes {
            val routes = collectRoutes(mapContext, locations, from, to)
            val selectedAnimatingRoutes = animatingRouteSelector(routes)
            val shaped = selectedAnimatingRouteShaper(selectedAnimatingRoutes)
            return AnimatingRoutes(shaped.values)
        }

        private fun collectRoutes(
                mapContext: MapContext.Companion.BoundedMapContext,
                locations: Map<LocationProvider, AnimatingLocation>,
                from: DestinationProvider,
                to: List<DestinationProvider>
        ): Map<Any, AnimatingRoute> {
            // If the start cannot be resolved, no search runs and the pipeline continues with an
            // empty map.
            val startDestination = from.resolve(mapContext, locations) ?: return mapOf()
            // Unresolved end destinations are dropped without notice, and the search runs against
            // whichever ends did resolve, even if none did.
            val endDestinations = to.mapNotNull { it.resolve(mapContext, locations) }
            // A single flag covers every route found here: it is true if the start or any resolved
            // end is animating.
            val animating = startDestination.isAnimating || endDestinations.any { it.isAnimating }
            // LinkedHashMap keeps routes in the iteration order of routeOptions.
            return LinkedHashMap<Any, AnimatingRoute>().apply {
                routeOptions.forEach { (key, options) ->
                    val route = mapContext.pathNetwork?.findRoute(
                            startDestination.destination,
                            endDestinations.map { it.destination },
                            options
                    )
                    // A key whose search finds no route, or for which the map context has no path
                    // network, is left out, so the selector can see fewer keys than there are
                    // route options.
                    if (route != null) {
                        put(key, AnimatingRoute(route, animating))
                    }
                }
            }
        }
    }

    fun plan(
            mapContext: MapContext.Companion.BoundedMapContext,
            locations: Map<LocationProvider, AnimatingLocation>
    ): AnimatingRoutes {
        return options.buildResult(mapContext, locations, from, to)
    }
}
