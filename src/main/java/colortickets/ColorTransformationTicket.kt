// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package colortickets

import io.attractions.renvelor.model.map.tile.TileIndex

/** A request to recolour the texture of [tile] with the day/night [phase] (0..1). */
data class ColorTransformationTicket(val tile: TileIndex, val phase: Float)
