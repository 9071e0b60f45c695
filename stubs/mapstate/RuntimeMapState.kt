// Stand-in for the map OpenGL renderer layer; it keeps the state it is
// given and draws nothing.
package mapstate

import io.attractions.renvelor.context.MapContext

/** The runtime state of a map handed to the renderer: the map context it draws. */
class RuntimeMapState(val mapContext: MapContext.Companion.BoundedMapContext)
