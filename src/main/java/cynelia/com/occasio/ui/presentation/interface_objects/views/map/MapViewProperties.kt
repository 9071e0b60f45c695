/*
 * Gathers a map view's settings and runtime state from a view definition. Settings read from JSON
 * cover map data, directions, route alert texts, routing mode and camera. Runtime properties hold
 * the route destination, map centre, focused building and camera lock. Child definitions become
 * two replicatable collections: annotations from the untagged children and layers from the "layer"
 * children. The init block passes most of these properties to register on the base class, and
 * initBaseView builds a MapView that reads from this object. Zoom requests go through
 * setMapZoomParameters into an update manager that also replays the latest parameters to observers
 * added later.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import cynelia.com.occasio.io.property.DynamicProperty
import cynelia.com.occasio.io.property.Property.factory.fromJsonOpt
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Region
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.map.MapType
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers.MapAnnotationLayerProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.DetailedUpdateManager
import cynelia.com.occasio.view_context.ViewContextContainer

class MapViewProperties(definition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?) : BaseViewV2Properties(definition, viewContextContainer, parent) {

    /**
     * Keeps the last posted zoom parameters so that an observer added after a zoom still learns
     * the current zoom.
     */
    class MapZoomUpdateDetailedUpdateManager : DetailedUpdateManager<Void, MapZoom.Parameters>() {
        private var mostRecentMapZoomParameters: MapZoom.Parameters? = null
        /**
         * The condition type is Void and this always returns true, so every posted update reaches
         * every observer.
         */
        override fun meetsCondition(condition: Void?, conditions: MapZoom.Parameters?) = true
        override fun postUpdate(conditions: MapZoom.Parameters?) {
            super.postUpdate(conditions)
            // The cache is written only after super.postUpdate has notified the current observers.
            mostRecentMapZoomParameters = conditions
        }

        // New observers immediately receive the last posted zoom parameters
        override fun add(observer: DetailedObserver<MapZoom.Parameters>) {
            super.add(observer)
            // Before any zoom has been posted, the cached value is null, so a new observer is
            // handed a null update.
            observer.postUpdate(mostRecentMapZoomParameters)
        }
    }

    /**
     * Each value built with fromJsonOpt reads its key from definition.properties through the
     * creator of its data type.
     */
    val map = fromJsonOpt(viewContextContainer, MapType.CREATOR, definition.properties, "map", true)
    val showsUserLocation = fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "shows_user_location", true)
    val pathNetwork = fromJsonOpt(viewContextContainer, PathNetwork.CREATOR, definition.properties, "path_network", true)
    val directionsFrom = fromJsonOpt(viewContextContainer, Location.CREATOR, definition.properties, "direction_from", true)
    val directionsFromLevelId = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "direction_from_level", true)
    /**
     * directionsTo holds a collection of locations, while directionsFrom holds a single location.
     */
    val directionsTo = fromJsonOpt(viewContextContainer, ImmutableCollection.constructor<Location>(), definition.properties, "direction_to", true)
    val directionsToLevelId = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "direction_to_level", true)
    val routeAlertErrorTitle = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_error_alert_title", true)
    val routeAlertErrorMessage = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_error_alert_message", true)
    val routeAlertDisabledTitle = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_alert_title", true)
    val routeAlertDisabledMessage = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_alert_message", true)
    val routeAlertUseDisabledRoute = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_alert_use_disabled", true)
    val routeAlertUseNormalRoute = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_alert_use_normal", true)
    val routeAlertNoDisabledRouteTitle = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_not_available_alert_title", true)
    val routeAlertNoDisabledRouteMessage = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "route_disabled_not_available_alert_message", true)
    val routeMode = fromJsonOpt(viewContextContainer, Enumeration.CREATOR, definition.properties, "route_mode", true)
    val showsControls = fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "shows_controls", true)
    val userTrack = fromJsonOpt(viewContextContainer, Region.CREATOR, definition.properties, "legoland_user_track", true)

    /**
     * routeDestination and routeTransitionPoints start as null and take no creator, unlike the
     * SettableDynamicProperty fields, which are given one.
     */
    val routeDestination = DynamicProperty<RouteDestination>("RouteDestination", null)
    val mapCenterLocation = SettableDynamicProperty<Location>("Location", Location.CREATOR, null)
    /**
     * getChildren(null) selects children without a tag filter, and passing this makes these
     * properties the parent of each annotation.
     */
    val annotations: ReplicatableCollection<MapAnnotationProperties> = ReplicatableCollection(
            viewContextContainer,
            ReplicatableCollectionProperties(definition.getChildren(null)),
            this)

    val layers: ReplicatableCollection<MapAnnotationLayerProperties> = ReplicatableCollection(viewContextContainer, ReplicatableCollectionProperties(definition.getChildren("layer")), this)
    /**
     * levelId and enableAutomaticCamera pass only four arguments, so fromJsonOpt's default is used
     * for the last parameter.
     */
    val levelId = fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "level")

    /**
     * The field is declared as DynamicProperty, so callers see only that type even though the
     * object is settable.
     */
    val focusedBuilding: DynamicProperty<Text> = SettableDynamicProperty<Text>("FocusedBuilding", Text.CREATOR, null)
    val enableAutomaticCamera = fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "enable_automatic_camera")
    val mapZoomUpdate = MapZoomUpdateDetailedUpdateManager()

    val routeTransitionPoints = DynamicProperty<List<RouteTransitionPoint>>("RouteTransitionPoints", null)
    /**
     * Unlike the other runtime properties, cameraLock starts with the text "undefined" rather than
     * null.
     */
    val cameraLock = SettableDynamicProperty<Text>("CameraLock", Text.CREATOR, Text("undefined"))

    init {
        // showsControls, routeMode, userTrack, levelId, annotations and layers are not passed in
        // this call.
        register(map,directionsFrom,directionsFromLevelId,directionsTo,directionsToLevelId,pathNetwork,showsUserLocation,routeAlertErrorTitle,routeAlertErrorMessage,routeAlertDisabledTitle,routeAlertDisabledMessage,routeAlertUseDisabledRoute,routeAlertUseNormalRoute,routeAlertNoDisabledRouteTitle, routeAlertNoDisabledRouteMessage, routeDestination, mapCenterLocation,focusedBuilding,enableAutomaticCamera,routeTransitionPoints,cameraLock)
    }

    fun setMapZoomParameters(parameters: MapZoom.Parameters){
        // Observers registered now receive these parameters at once, and observers added later
        // receive them when they are added.
        mapZoomUpdate.postUpdate(parameters)
    }

    override fun initBaseView(parent: Parent): MapView {
        // The view is given this object as its source of properties.
        return MapView(parent, this)
    }
}
