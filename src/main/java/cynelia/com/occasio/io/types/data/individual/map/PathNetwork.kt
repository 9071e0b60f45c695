/*
 * Loads a routing graph for a media item and caches it, with its dependencies, in a process-wide
 * LruCache keyed by the media key. getGraph consults the cache and, on a miss, calls buildGraph,
 * which reads "graph.json" from the loaded item through parseGraph and the companion's JSON
 * readers. When that file is absent, it falls back to the path network of the RuntimeMap of a
 * MapType with the same key. resetItem evicts the cached entry so the next getGraph rebuilds it.
 */
package cynelia.com.occasio.io.types.data.individual.map

import android.os.Parcel
import android.text.TextUtils
import android.util.LruCache
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.update_notifications.DependencySet
import cynelia.com.occasio.update_notifications.IUpdatables
import io.attractions.renvelor.model.routes.Edge
import io.attractions.renvelor.model.routes.Graph
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.renvelor.model.routes.Vertex
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import org.json.JSONException
import org.json.JSONObject
import projection.MapProjection

class PathNetwork(mediaReference: String) : MediaDataType(mediaReference) {

  companion object {

    @JvmField val CREATOR : Creator.Data<PathNetwork> = object : Creator.Data<PathNetwork>() {
      // There is no JavaScript form (createJavaScriptValue returns null), so nothing converts back
      // from JavaScript.
      override fun with(javaScriptValue: JavaScriptValue) : PathNetwork? = null
      override fun withPrimitive(value: PrimitiveWrapper?) : PathNetwork? = if (value is PrimitiveWrapper.String) PathNetwork(value.value) else null
      override fun createFromParcel(source: Parcel?) = source?.readString()?.let { PathNetwork(it) }
      override fun newArray(size: Int): Array<PathNetwork?> = arrayOfNulls(size)
    }

    /**
     * JSON key "control_point_1" feeds the edge's first control point and "control_point_2" its
     * second; both are projected from latitude and longitude with MapProjection.Default.
     */
    private fun readEdge(json: JSONObject) : Edge {
      val projection = MapProjection.Default
      val controlPoint0Json = json.getJSONObject("control_point_1")
      val controlPoint0 = projection.toMapPoint(GeographicCoordinate(controlPoint0Json.getDouble("latitude"), controlPoint0Json.getDouble("longitude")))
      val controlPoint1Json = json.getJSONObject("control_point_2")
      val controlPoint1 = projection.toMapPoint(GeographicCoordinate(controlPoint1Json.getDouble("latitude"), controlPoint1Json.getDouble("longitude")))
      val flagSet : Set<String>? = readFlags(json, "flags")
      // An edge is two-way unless its flags contain "one_way"; an edge without a flags array gets
      // an empty set and stays two-way.
      val isReverseEdgeGenerated = flagSet == null || !flagSet.contains("one_way")
      return Edge(json.getInt("start_vertex"), json.getInt("end_vertex"), controlPoint0, controlPoint1, json.getDouble("distance"), flagSet, isReverseEdgeGenerated)
    }

    private fun readVertex(json: JSONObject) : Vertex {
      val projection = MapProjection.Default
      return Vertex(projection.toMapPoint(GeographicCoordinate(json.getDouble("latitude"), json.getDouble("longitude"))))
    }

    /**
     * Duplicate flag strings collapse into one entry of the returned set.
     */
    private fun readFlags(json: JSONObject, key: String) : Set<String> {
      val array = json.optJSONArray(key) ?: return emptySet()
      val flagList = ArrayList<String>()
      for (index in 0 until array.length()) {
        flagList.add(array.getString(index))
      }
      return flagList.toSet()
    }

    /**
     * sizeOf is not overridden, so each entry counts as 1 and the limit is an entry count, not
     * bytes. Shared by every instance, so equal keys share one graph.
     */
    private val cache = LruCache<String, Pair<PathNetwork2?, DependencySet>>(4 * 1024 * 1024)

  }

  override fun createJavaScriptValue(): JavaScriptValue? = null

  /**
   * Vertices are read before edges; edges refer to vertices by the integers start_vertex and
   * end_vertex. Any missing key or wrong type throws JSONException.
   */
  @Throws(JSONException::class)
  private fun parseGraph(graphJson: JSONObject) : Graph {
    val vertices = ArrayList<Vertex>()
    val edges = ArrayList<Edge>()
    val vertexArray = graphJson.getJSONArray("vertices")
    val edgeArray = graphJson.getJSONArray("edges")
    for (index in 0 until vertexArray.length()) {
      val vertexJson = vertexArray.getJSONObject(index)
      vertices += readVertex(vertexJson)
    }
    for (index in 0 until edgeArray.length()) {
      val edgeJson = edgeArray.getJSONObject(index)
      edges += readEdge(edgeJson)
    }
    return Graph(vertices, edges)
  }

  /**
   * Dependencies from loading the item and, in the fallback, from the MapType's runtime map go
   * into the given set.
   */
  private fun buildGraph(updatables: IUpdatables) : PathNetwork2? {
    val item = loadItem(updatables) ?: return null
    item.readJson("graph.json")?.let {
      try {
        val graph = parseGraph(it)
        return PathNetwork2(graph, MapProjection.Default)
      } catch (e: Exception) {
        e.printStackTrace()
        return null
      }
    }
    // Reached only when the item has no "graph.json"; the MapType is built from this item's key.
    return (MapType.CREATOR.withPrimitive(PrimitiveWrapper.String(key)) as MapType).getRuntimeMap(updatables)?.pathNetwork
  }

  /**
   * Without this eviction the static cache would keep serving the graph built before the reset.
   */
  override fun resetItem() {
    super.resetItem()
    cache.remove(key)
  }

  /**
   * Returns the path network object.
   *
   * Only loads the graph if it has not already been loaded or it has been invalidated.
   *
   * The dependencies of the path network are added to the given [updatables] set,
   * so there is no need to empty the set before calling the function.
   *
   * @return the graph
   */
  fun getGraph(updatables: IUpdatables) : PathNetwork2? {
    // A cached pair can hold a null graph, so a failed build is also cached and not retried until
    // resetItem.
    var graphInfo = cache[key]
    if (graphInfo == null) {
      val dependencies = DependencySet()
      // A fresh DependencySet records only this build's dependencies, so they are stored with the
      // graph and replayed to each later caller.
      graphInfo = buildGraph(dependencies) to dependencies
      cache.put(key, graphInfo)
    }
    updatables.addAll(graphInfo.second)
    return graphInfo.first
  }

  /**
   * TextUtils.equals treats two null keys as equal, matching hashCode's 0 for a null key.
   */
  override fun equals(otherValue: Any?) = otherValue is PathNetwork? && otherValue != null && TextUtils.equals(key, otherValue.key)

  override fun hashCode() = key?.hashCode() ?: 0

  override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(key)

  override fun describeContents() = 0
}
