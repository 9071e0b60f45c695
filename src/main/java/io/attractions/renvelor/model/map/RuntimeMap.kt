/*
 * Builds a BaseMap whose map data comes from a bounded map context and forwards all MapContext
 * members to that context. The context is either loaded from a bundle location or assembled in
 * memory. Each public constructor funnels into the private primary one.
 */
package io.attractions.renvelor.model.map

import io.attractions.renvelor.context.MapBundleContext
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode
import io.attractions.renvelor.model.routes.PathNetwork2
import java.util.UUID
import basemap.BaseMap
import bundle.BundleLocation
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.opengl.level.TerrainId
import mapbundle.BoundingBox
import mapbundle.MapTheme
import mapstate.RuntimeMapState
import projection.MapProjection

/**
 * A [BaseMap] built either from a bundle location or from map data given in memory.
 */
class RuntimeMap private constructor(
	id: UUID?,
	version: UUID?,
	private val source: MapContext.Companion.BoundedMapContext
) : BaseMap(id, version), MapContext by source {
	
	/**
	 * A loaded bundle supplies its own id and version to BaseMap.
	 */
	private constructor(bundleContext: MapBundleContext) :
		this(bundleContext.id, bundleContext.version, bundleContext)
	
	@Throws(MapBundleException::class)
	constructor(bundleLocation: BundleLocation) :
		this(MapBundleContext.load(bundleLocation))
	
	/**
	 * Maps built in memory pass null id and version. Auxiliary terrain names are wrapped as
	 * TerrainId.Auxiliary keys, and useDefaultFont is passed on as isAuthorized.
	 */
	constructor(
		coordinateBounds: BoundingBox<MapPoint>,
		defaultTerrain: MapTheme,
		auxiliaryTerrains: Map<String, MapTheme> = mapOf(),
		buildings: Set<Building> = setOf(),
		mapProjection: MapProjection = MapProjection.MapProjectionDefaults,
		pathNetwork: PathNetwork2? = null,
		colorTransformationMode: ColorTransformationMode? = null,
		lightsMode: LightsMode? = null,
		useDefaultFont: Boolean = true
	) : this(
		null,
		null,
		MapContext.create(
			coordinateBounds = coordinateBounds,
			defaultTerrain = defaultTerrain,
			auxiliaryTerrains = auxiliaryTerrains.mapKeys { TerrainId.Auxiliary(it.key) },
			buildings = buildings,
			mapProjection = mapProjection,
			pathNetwork = pathNetwork,
			colorTransformationMode = colorTransformationMode,
			lightsMode = lightsMode,
			isAuthorized = useDefaultFont
		)
	)
	
	/**
	 * Created once from the same context that receives the forwarded MapContext calls.
	 */
	override val state: RuntimeMapState = RuntimeMapState(source)
	
}
