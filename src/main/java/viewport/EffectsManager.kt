/*
 * Combines the bound map context with an optional colour-transformation override into the
 * ViewportConfig a frame is drawn with. When the override is set, it replaces the map's colour
 * transformation, and the lights always come from the map context. Only the override goes into the
 * saved view state and comes back from it. The map's own modes are read again from the context.
 */
package viewport

import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.EffectsManagerState
import io.attractions.renvelor.model.state.MapViewState
import livedata.LiveData
import livedata.MutableLiveData
import livedata.ViewContextHolder
import livedata.map

/**
 * The view's effects controller: the map's own colour transformation and lights, unless an
 * override is set.
 */
class EffectsManager(
    private val mapContextLiveData: LiveData<MapContext.Companion.BoundedMapContext?>,
    private val viewContextHolder: ViewContextHolder,
) {
    private val colorTransformationOverride = MutableLiveData<ColorTransformationMode?>(null)

    /**
     * With no map context and no override, both fields are null. With an override but no map
     * context, the config has the override and null lights.
     */
    val viewportConfigLiveData: LiveData<ViewportConfig> = livedata.combine(mapContextLiveData, colorTransformationOverride).map { (mapContext, override) ->
        ViewportConfig(override ?: mapContext?.colorTransformationMode, mapContext?.lightsMode)
    }

    /**
     * Null goes in as the second field, so the override is the only effect this state carries.
     */
    val effectsState: EffectsManagerState
        get() = EffectsManagerState(colorTransformationOverride.value, null)

    fun setColorTransformation(colorTransformationMode: ColorTransformationMode?) {
        colorTransformationOverride.value = colorTransformationMode
    }

    fun restoreState(mapViewState: MapViewState) {
        colorTransformationOverride.value = mapViewState.effectsManagerState.colorTransformationModeOverride
    }
}
