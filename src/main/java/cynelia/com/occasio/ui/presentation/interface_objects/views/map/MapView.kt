package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cynelia.com.occasio.databinding.MapViewBinding
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.IUpdatables

import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.renvelor.androidLayer.annotation.SelectableMapLayers
import io.attractions.renvelor.model.map.RuntimeMap
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.journey.Journey
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.routes.Edge
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.renvelor.model.routes.Route

import mapdestination.Destination
import mapdestination.DestinationProvider

import projection.MapProjection

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * The view of the "map" object: the map with its annotations and annotation layers, the level
 * shown, the route between direction_from and direction_to with its distance and walking time,
 * the route options and the zoom requests of the map_zoom bridge.
 */
@SuppressLint("ViewConstructor")
class MapView(parent: Parent, private val properties: MapViewProperties) : FrameLayout(parent, properties) {

    companion object {
        /**
         * Set by the /map?color-map-mode= deep link; when not null it replaces the day/night tint of
         * the maps shown from then on, null leaves each map its own.
         */
        var colorTransformationModeOverride: ColorTransformationMode? = null

        /** Walking speed the route time is worked out with, as pathTravelTime does. */
        private const val WALKING_METERS_PER_SECOND = 1.1

        /** The edge flag of paths over uneven terrain, which the accessible route avoids. */
        private val UNEVEN_TERRAIN = Edge.Flag("uneven_terrain")
    }

    private val binding = MapViewBinding.inflate(LayoutInflater.from(context), this)

    private val routePreference = RoutePreference()

    private var runtimeMap: RuntimeMap? = null

    /** The top-level annotations, in one layer so that one of them at a time is selected. */
    private val annotationLayer = SelectableMapLayers(context)

    private var layerViews: List<View> = emptyList()

    /** Origin and destinations of the route shown, for zooming to the route. */
    private var routeCoordinates: List<GeographicCoordinate> = emptyList()

    /** The preference is asked for once per view, the first time a route is shown. */
    private var askedRoutePreference = false

    private val mapZoomObserver = object : DetailedObserver<MapZoom.Parameters>() {
        override fun update(value: MapZoom.Parameters?) {
            value?.let { zoomTo(it) }
        }
    }

    init {
        val mapView = binding.mapView
        mapView.setColorTransformationMode(colorTransformationModeOverride)
        mapView.addMapLayer(annotationLayer)
        mapView.setFocusedBuildingListener { building ->
            properties.focusedBuilding.setValue(building?.let { Text(it.id) })
        }

        apply { _, updatables ->
            runtimeMap = (properties.map.getOptionalValue(updatables) as MapType?)?.getRuntimeMap(updatables)
            mapView.setMap(runtimeMap)
        }

        apply(properties.levelId) { levelId: Any? ->
            val id = (levelId as Text?)?.text
            if (id != null) mapView.setLevelId(LevelId.Known(id)) else mapView.resetLevel()
        }

        apply(properties.showsControls) { showsControls: Any? ->
            binding.controlsContainer.visibility = if ((showsControls as Bool?)?.value == false) GONE else VISIBLE
        }

        apply { _, updatables ->
            annotationLayer.removeAllViews()
            annotationLayer.addViews(buildViews(properties.annotations, updatables))
        }

        apply { _, updatables ->
            layerViews.forEach { mapView.removeMapLayer(it) }
            layerViews = buildViews(properties.layers, updatables)
            layerViews.forEach { mapView.addMapLayer(it) }
        }

        apply { _, updatables -> showRoute(updatables) }

        binding.routeOptionsButton.setOnClickListener { askRoutePreference() }

        properties.mapZoomUpdate.add(mapZoomObserver)
    }

    /** One view per item of the collection, built with this view as their parent. */
    private fun buildViews(collection: ReplicatableCollection<*>, updatables: IUpdatables): List<View> {
        updatables.add(collection)
        return (0 until collection.numberOfItems).map { index ->
            (collection.viewHolderAtIndex(index).properties().init(this) as IOccasioCompatible).asAndroidView
        }
    }

    private fun LatitudeLongitude.toGeographicCoordinate() = GeographicCoordinate(latitude, longitude)

    /** The terrain of the level with that id in the map's buildings, the default one otherwise. */
    private fun terrainOf(levelId: String?): TerrainId =
        runtimeMap?.buildings?.flatMap { it.levels }?.firstOrNull { it.levelId.id == levelId }?.terrainId
            ?: TerrainId.Default

    private fun levelIdOf(terrainId: TerrainId): String? =
        runtimeMap?.buildings?.flatMap { it.levels }?.firstOrNull { it.terrainId == terrainId }?.levelId?.id

    private fun routeOptions(state: RoutePreference.State?) = PathNetwork2.RouteOptions(
        avoidFlags = if (state == RoutePreference.State.AvoidUnevenTerrain) setOf(UNEVEN_TERRAIN) else emptySet()
    )

    /**
     * Plans the route from direction_from to the nearest of the direction_to locations over the
     * path network (path_network, else the map's own), shows it on the map with its distance and
     * walking time, and sets the route destination and level changes. Without all three nothing is
     * shown.
     */
    private fun showRoute(updatables: IUpdatables) {
        val mapView = binding.mapView
        val from = (properties.directionsFrom.getOptionalValue(updatables) as Location?)
            ?.getLatitudeLongitude(updatables)?.toGeographicCoordinate()
        val to = (properties.directionsTo.getOptionalValue(updatables) as ImmutableCollection<*>?)?.values
            ?.mapNotNull { (it as Location).getLatitudeLongitude(updatables)?.toGeographicCoordinate() }
            .orEmpty()
        val network = (properties.pathNetwork.getOptionalValue(updatables) as PathNetwork?)?.getGraph(updatables)
            ?: runtimeMap?.pathNetwork
        val fromLevelId = (properties.directionsFromLevelId.getOptionalValue(updatables) as Text?)?.text
        val toLevelId = (properties.directionsToLevelId.getOptionalValue(updatables) as Text?)?.text

        if (from == null || to.isEmpty() || network == null) {
            clearRoute()
            return
        }

        val preference = routePreference.getState(updatables)
        val options = routeOptions(preference)
        val origin = Destination(from, terrainOf(fromLevelId))
        val destinations = to.map { Destination(it, terrainOf(toLevelId)) }
        val route = network.findRoute(origin, destinations, options)

        if (route == null) {
            clearRoute()
            if (preference == RoutePreference.State.AvoidUnevenTerrain &&
                network.findRoute(origin, destinations, routeOptions(null)) != null) {
                showAlert(properties.routeAlertNoDisabledRouteTitle.getValue(), properties.routeAlertNoDisabledRouteMessage.getValue())
            } else {
                showAlert(properties.routeAlertErrorTitle.getValue(), properties.routeAlertErrorMessage.getValue())
            }
            return
        }

        mapView.setJourney(Journey(
            DestinationProvider(from, fromLevelId?.let { LevelId.Known(it) }),
            to.map { DestinationProvider(it, toLevelId?.let { id -> LevelId.Known(id) }) },
            Journey.Options.make(options)
        ))
        routeCoordinates = listOf(from) + to
        binding.directionsInfoLabel.setDirectionLabels(directionLabels(route))
        showRouteEnds(route, toLevelId)

        if (preference == null || preference == RoutePreference.State.Asking) {
            if (!askedRoutePreference) {
                askedRoutePreference = true
                askRoutePreference()
            }
        }
    }

    private fun clearRoute() {
        binding.mapView.clearJourney()
        routeCoordinates = emptyList()
        binding.directionsInfoLabel.setDirectionLabels(null)
        properties.routeDestination.setValue(null)
        properties.routeTransitionPoints.setValue(null)
    }

    /** Distance in metres and walking time in whole minutes, rounded up. */
    private fun directionLabels(route: Route): DirectionLabels {
        val minutes = ceil(route.distance / WALKING_METERS_PER_SECOND / 60.0).toInt()
        return DirectionLabels("${route.distance.roundToInt()} m", "$minutes min")
    }

    /** The route's last point, and each point where it passes from one terrain to another. */
    private fun showRouteEnds(route: Route, toLevelId: String?) {
        val projection = runtimeMap?.mapProjection ?: MapProjection.Default
        val subpaths = route.path.subpaths
        val end = subpaths.lastOrNull()?.let { it.segments.lastOrNull()?.point ?: it.startingPosition }
        properties.routeDestination.setValue(end?.let { RouteDestination(projection.unproject(it), toLevelId) })
        properties.routeTransitionPoints.setValue(
            subpaths.zipWithNext().filter { (before, after) -> before.terrainId != after.terrainId }
                .map { (before, after) ->
                    RouteTransitionPoint(
                        projection.unproject(after.startingPosition),
                        levelIdOf(before.terrainId),
                        levelIdOf(after.terrainId)
                    )
                }
        )
    }

    /** Lets the user choose the route for uneven terrain or the normal one; the choice is kept. */
    private fun askRoutePreference() {
        AlertDialog.Builder(context)
            .setTitle((properties.routeAlertDisabledTitle.getValue() as Text?)?.text)
            .setMessage((properties.routeAlertDisabledMessage.getValue() as Text?)?.text)
            .setPositiveButton((properties.routeAlertUseDisabledRoute.getValue() as Text?)?.text) { _, _ ->
                routePreference.setState(RoutePreference.State.AvoidUnevenTerrain)
            }
            .setNegativeButton((properties.routeAlertUseNormalRoute.getValue() as Text?)?.text) { _, _ ->
                routePreference.setState(RoutePreference.State.AllowUnevenTerrain)
            }
            .show()
    }

    private fun showAlert(title: Any?, message: Any?) {
        if (title == null && message == null) return
        AlertDialog.Builder(context)
            .setTitle((title as Text?)?.text)
            .setMessage((message as Text?)?.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The annotations in a view: the view itself or those it holds. */
    private fun annotationsIn(view: View): List<MapAnnotation> = when (view) {
        is MapAnnotation -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { annotationsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Frames the annotations (with those of the layers when asked) or the route, with the user's
     * location when asked; a request with nothing to frame leaves the camera where it is.
     */
    private fun zoomTo(parameters: MapZoom.Parameters) {
        val coordinates = mutableListOf<GeographicCoordinate>()
        when (parameters.mode) {
            MapZoom.Parameters.Mode.Annotations -> {
                val annotations = annotationsIn(annotationLayer) +
                    if (parameters.includeMapLayers) layerViews.flatMap { annotationsIn(it) } else emptyList()
                annotations.mapNotNullTo(coordinates) {
                    (it.getProperties().location.getValue() as Location?)
                        ?.getLatitudeLongitude(ConstantUpdatables.CONSTANT)?.toGeographicCoordinate()
                }
            }
            MapZoom.Parameters.Mode.Route -> coordinates.addAll(routeCoordinates)
        }
        if (parameters.includeUserLocation) {
            Location(false).getLatitudeLongitude(ConstantUpdatables.CONSTANT)?.let {
                coordinates.add(it.toGeographicCoordinate())
            }
        }
        if (coordinates.isNotEmpty()) {
            binding.mapView.moveToCoordinates(coordinates, animated = parameters.animated)
        }
    }
}
