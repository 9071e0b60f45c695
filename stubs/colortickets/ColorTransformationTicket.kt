// Stand-in for the map OpenGL renderer layer: the ticket of a
// terrain's day/night colour transformation, handed from the texture manager to the renderer.
package colortickets

import mapbundle.TileRendering

/** The colour transformation that turns a terrain's tiles from day to night for [dayNightMode]. */
data class ColorTransformationTicket(val dayNightMode: TileRendering.DayNightMode)
