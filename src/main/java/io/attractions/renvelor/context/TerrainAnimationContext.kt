/*
 * Adds a flag that tells whether the terrain configuration is animating to an existing terrain
 * configuration context, by wrapping that context.
 */
package io.attractions.renvelor.context

interface TerrainAnimationContext : TerrainConfigurationContext {
    val isTerrainConfigurationAnimating: Boolean

    companion object Factory {
        operator fun invoke(terrainConfigurationContext: TerrainConfigurationContext, isTerrainConfigurationAnimating: Boolean): TerrainAnimationContext = Impl(terrainConfigurationContext, isTerrainConfigurationAnimating)

        /**
         * Every configuration member is forwarded to the wrapped context, and only the flag is
         * stored here.
         */
        private data class Impl(val terrainConfigurationContext: TerrainConfigurationContext, override val isTerrainConfigurationAnimating: Boolean) : TerrainAnimationContext, TerrainConfigurationContext by terrainConfigurationContext
    }
}
