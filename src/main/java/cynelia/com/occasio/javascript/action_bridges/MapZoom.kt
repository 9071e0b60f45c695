/*
 * Zooms a map view on behalf of a script. execute resolves the "view" reference, and if the
 * referenced object is a MapViewProperties, it builds Parameters from the same input and passes
 * them to setMapZoomParameters. The result is always null, so the script gets no signal about
 * whether a zoom was applied.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.ObjectReference
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewProperties

/**
 * Used to zoom in to certain parts of a map.
 */
class MapZoom : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    val view = ObjectReference.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(input, KEY_VIEW)) as ObjectReference
    val viewObject = view.get()

    // A view of any other type is ignored without error.
    if (viewObject is MapViewProperties)
    {
      // If mode is missing or unrecognized, createFromJavaScriptValue returns null and the view's
      // zoom parameters are left unchanged.
      Parameters.createFromJavaScriptValue(input)?.let { parameters ->
        viewObject.setMapZoomParameters(parameters)
      }
    }

    return null
  }

  /**
   * Settings for one zoom request: which content to fit (mode) and three flags, each of which
   * defaults to false when absent from the input.
   */
  class Parameters(
      val mode: Mode,
      val animated: Boolean,
      val includeUserLocation: Boolean,
      val includeMapLayers: Boolean
  )
  {
    enum class Mode
    {
      Annotations, Route;


      companion object
      {
        // Matching is exact and case-sensitive, so "route" gives Route while "Route" or null gives
        // null.
        fun fromString(input: String?): Mode? = when (input)
        {
          KEY_MODE_ANNOTATIONS -> Annotations
          KEY_MODE_ROUTE -> Route
          else -> null
        }
      }
    }

    companion object
    {
      fun createFromJavaScriptValue(javaScriptValue: JavaScriptValue): Parameters?
      {
        val mode = Mode.fromString(JavaScriptUtils.getString(javaScriptValue, KEY_MODE)) ?: return null
        val animated = JavaScriptUtils.getBoolean(javaScriptValue, KEY_ANIMATED) ?: false
        val includeUserLocation = JavaScriptUtils.getBoolean(javaScriptValue, KEY_INCLUDE_USER_LOCATION) ?: false
        val includeMapLayers = JavaScriptUtils.getBoolean(javaScriptValue, KEY_INCLUDE_MAP_LAYERS) ?: false

        return Parameters(mode, animated, includeUserLocation, includeMapLayers)
      }
    }
  }

  companion object
  {
    const val TYPE = "map_zoom"
    private const val KEY_ANIMATED = "animated"
    private const val KEY_INCLUDE_MAP_LAYERS = "include_map_layers"
    private const val KEY_INCLUDE_USER_LOCATION = "include_user_location"
    private const val KEY_MODE = "mode"
    private const val KEY_MODE_ANNOTATIONS = "annotations"
    private const val KEY_MODE_ROUTE = "route"
    private const val KEY_VIEW = "view"
  }
}
