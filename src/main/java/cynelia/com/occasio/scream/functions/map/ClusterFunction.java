/*
 * Groups the elements of a collection that lie close together on a map into clusters, returned as
 * Structs with Elements, Location and Level fields. The script arguments are, in order: the
 * collection, a closure giving each element's Location, a closure giving each element's level as
 * Text, a radius number and a map. Locations are projected to map points, and
 * ClusterUtils.performClustering groups them within a distance derived from the radius. Each
 * cluster's point is then projected back to latitude and longitude for its Location.
 */
package cynelia.com.occasio.scream.functions.map;

import projection.MapProjection;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import io.attractions.renvelor.model.map.RuntimeMap;
import io.attractions.positioning.model.coordinate.GeographicCoordinate;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Returns a new collection with clusters. These clusters can be used as normal collections.
 * Each cluster is structured as
 * {
 *      Elements: [Original elements in the cluster],
 *      Location: The center of the cluster,
 *      Level: The cluster level
 * }
 */
public class ClusterFunction implements Function {
    public static final String TYPE = "cluster";

    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public Type.Any execute(@NonNull IFunctionArguments args,
                            @NonNull ExecutionContext executionContext,
                            @NonNull IUpdatables updatables) throws InputError {
        // These casts throw ClassCastException when an argument at that position has another type.
        ImmutableCollection baseCollection = (ImmutableCollection) args.get(0);
        Closure createLocationClosure = (Closure) args.get(1);
        Closure clusterLevelClosure = (Closure) args.get(2);
        // Number is written in full because the unqualified name would resolve to
        // java.lang.Number, since this file does not import the script Number type.
        BaseNumber clusterRadius = (cynelia.com.occasio.io.types.data.individual.Number) args.get(3);
        MapType map = (MapType) args.get(4);
        RuntimeMap mapLoadingData = map.getRuntimeMap(updatables);
        // Without runtime map data there is no terrain to scale by, so the call fails with
        // InputError.
        if (mapLoadingData == null) {
            throw new InputError("ClusterFunction. No TileSet Found.");
        }

        double terrainIpm = mapLoadingData.getDefaultTerrain().getIpm();
        double deviceDensity = BaseOccasioApplication.getContext().getResources().getDisplayMetrics().density;
        // The radius is scaled by the default terrain's ipm and the display density. For example,
        // ipm 2, radius 20 and density 3 give a clustering distance of 120.
        double clusteringDistance = terrainIpm * clusterRadius.doubleValue() * deviceDensity;

        List<ClusterUtils.Cluster<Type.Any>> clusters = ClusterUtils.INSTANCE.performClustering(
            baseCollection.getValues(),
            clusteringDistance,
            (Type.Any baseClusterElement) -> {
                // The location closure runs once per element, with that element as its only
                // argument. Anything other than a Location with a non-null latitude and longitude
                // aborts the whole call with InputError.
                Type.Any elementLocation = createLocationClosure.execute(new DefinedFunctionArguments(baseClusterElement), executionContext, updatables);
                if (!(elementLocation instanceof Location)) {
                    throw new InputError("ClusterFunction. Closure doesn't return a Location");
                }
                LatitudeLongitude latitudeLongitude = ((Location) elementLocation).getLatitudeLongitude(updatables);
                if(latitudeLongitude == null){
                    throw new InputError(
                        "ClusterFunction. Closure doesn't return a Location returning a valid latitude and longitude."
                    );
                }
                // Clustering works on projected map points rather than on raw latitude and
                // longitude.
                return MapProjection.MapProjectionDefaults.INSTANCE.toMapPoint(
                    new GeographicCoordinate(
                        latitudeLongitude.getLatitude(),
                        latitudeLongitude.getLongitude()
                    )
                );
            },
            (Type.Any baseClusterElement) -> {
                Type.Any levelResult = clusterLevelClosure.execute(new DefinedFunctionArguments(baseClusterElement), executionContext, updatables);

                // A null level is allowed and passed to the clustering as null. Only a non-null
                // result that is not Text is rejected.
                if(levelResult == null){
                    return null;
                }
                if (!(levelResult instanceof Text)) {
                    throw new InputError("ClusterFunction. Closure doesn't return a Level Text");
                }
                return ((Text) levelResult).getText();
            }
        );

        List<Type.Any> clusterObjects = CollectionsKt.map(clusters, (ClusterUtils.Cluster<Type.Any> cluster) -> {
            // The cluster's point is converted back to geographic coordinates to build its
            // Location field.
            GeographicCoordinate location = MapProjection.MapProjectionDefaults.INSTANCE.toGeographicCoordinate(cluster.getPoint());
            // The double-brace initializer creates an anonymous HashMap subclass filled with the
            // three fields.
            return new Struct(new HashMap<String, Type.Any>() {{
                put("Elements", new ImmutableCollection(cluster.getElements()));
                put("Location", new Location(
                    location.getLatitude(),
                    location.getLongitude())
                );
                // When the cluster has no level id, the Struct holds null under the Level key.
                put("Level", cluster.getLevelId() != null ? new Text(cluster.getLevelId()) : null);
            }});
        });

        // The result holds one Struct per cluster, in the order ClusterUtils returns them.
        return new ImmutableCollection(clusterObjects);
    }
}
