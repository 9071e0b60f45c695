package terrain

import io.attractions.renvelor.context.TerrainAnimationContext

/**
 * Gives the terrain configuration to draw: fixed, restored from a saved state, or a transition
 * between two level stacks.
 */
interface TerrainSource {
    /** The configuration this source ends in (a running transition gives its target). */
    fun terrain(): TerrainAnimationContext

    /** The configuration at [now] (System.nanoTime). */
    fun terrain(now: Long): TerrainAnimationContext
}
