/*
 * Decides which terrain layers to draw for the selected building level and animates between them.
 * getTerrain compares the requested LevelInfo with the last one. On a change it builds a new
 * TerrainConfigurationContext, either a single default layer or a stack per level, and
 * applyTerrain swaps in a TransitionTerrainSource that blends from the state shown at that moment
 * to the new one. Every read then goes through the current source, which useMapViewState can
 * replace with one that mirrors a MapViewState. Layers are matched across a transition by
 * TerrainId.
 */
package io.attractions.renvelor.model.opengl.level

import interpolation.Interpolator
import io.attractions.renvelor.context.TerrainAnimationContext
import io.attractions.renvelor.context.TerrainConfigurationContext
import io.attractions.renvelor.model.color.Color4
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.map.Level
import io.attractions.renvelor.model.opengl.camera.movement.animation.Animation
import io.attractions.renvelor.model.state.MapViewState
import io.attractions.renvelor.model.geometry.ray.Plane
import io.attractions.renvelor.model.map.LevelInfo
import terrain.TerrainSource
import io.attractions.renvelor.model.geometry.vector.Vector3
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * levelHeight is the full tilePixelRatio given to the selected level's layer; lower stacked levels
 * get shrunk fractions of it.
 */
class TerrainLayer(val levelHeight: Float) {

    companion object {
        /**
         * Horizontal plane through the origin with a +z normal.
         */
        val groundPlane = Plane(Vector3(0f, 0f, 1f), 0f)
        /**
         * Its alpha 0.8 is the ceiling fadeColor scales for layers at or above the reference.
         */
        private val skyColor = Color4(0.5294118f, 0.80784315f, 0.92156863f, 0.8f)
        /**
         * Its alpha 0.6 is the ceiling fadeColor scales for layers below the reference.
         */
        private val shadowColor = Color4(0.0f, 0.0f, 0.0f, 0.6f)
    }

    /**
     * Starts as a static source returning one opaque default layer with no mix color and animating
     * false, the same stack applyDefaultTerrain builds; applyTerrain and useMapViewState replace
     * it.
     */
    private var source: TerrainSource = object : TerrainSource {
        override fun terrain(): TerrainAnimationContext {
            return TerrainAnimationContext(
                TerrainConfigurationContext.create(
                    masterElevation = 0.0,
                    terrainConfigurations = listOf(
                        TerrainConfiguration(
                            id = TerrainId.Default,
                            elevationAboveDefaultTerrain = 0.0,
                            zIndex = 0,
                            alpha = 1f,
                            layerAlpha = 1f,
                            mixColor = Color4(.0f, .0f, .0f, .0f),
                            tilePixelRatio = levelHeight
                        )
                    )
                ),
                false
            )
        }

        override fun terrain(now: Long): TerrainAnimationContext {
            return terrain()
        }
    }
    /**
     * Last request passed to getTerrain; null at start, so a first getTerrain(null) keeps the
     * initial source without starting a transition.
     */
    private var request: LevelInfo? = null

    /**
     * Only a request that differs by equality from the last one rebuilds the stack and starts a
     * transition; repeated calls with the same request just sample the current source at now, so
     * an ongoing animation keeps advancing.
     */
    fun getTerrain(now: Long, request: LevelInfo?): TerrainAnimationContext {
        if (this.request != request) {
            if (request == null) {
                // A cleared request fades back to the single default layer.
                applyDefaultTerrain()
            } else {
                updateBuildingTerrain(request.building, request.level)
            }
            // Stored even when updateBuildingTerrain returned early for a level outside the
            // building, so that request is not tried again until a different one arrives.
            this.request = request
        }
        return source.terrain(now)
    }

    private fun applyDefaultTerrain() {
        val configurationContext = TerrainConfigurationContext.create(
            masterElevation = 0.0,
            terrainConfigurations = listOf(
                TerrainConfiguration(
                    id = TerrainId.Default,
                    elevationAboveDefaultTerrain = 0.0,
                    zIndex = 0,
                    alpha = 1f,
                    layerAlpha = 1f,
                    mixColor = Color4(.0f, .0f, .0f, .0f),
                    tilePixelRatio = levelHeight
                )
            )
        )
        applyTerrain(configurationContext)
    }

    /**
     * Tints a layer by where it sits against a reference. When unitElevation - referenceElevation
     * >= 0 it returns sky RGB with alpha 0.8*(1 - 1/(1 + 0.2*depth)), depth = -min(reference, 0);
     * otherwise shadow RGB with alpha 0.6*(1 - 1/(1 + 0.2*height)), height = max(reference, 0).
     * Alpha is 0 at reference 0 and rises toward the ceiling. For example, sky with reference -10
     * gives 0.8*(1 - 1/3) ≈ 0.53, and shadow with reference 5 gives 0.6*0.5 = 0.3.
     */
    private fun fadeColor(unitElevation: Double, referenceElevation: Double): Color4 {
        return if (unitElevation - referenceElevation >= 0) Color4(
            skyColor.rgb, (skyColor.a * (1.0 - 1.0 / (1.0 + -min(
                referenceElevation, 0.0
            ) * 0.2))).toFloat()
        )
        else {
            Color4(
                shadowColor.rgb,
                (shadowColor.a *
                        (1.0 - 1.0 / (1.0 + max(referenceElevation, 0.0) * 0.2))).toFloat()
            )
        }
    }

    private fun updateBuildingTerrain(building: Building, level: Level) {
        // A level outside the building leaves the current source untouched.
        if (!building.levels.contains(level)) {
            return
        }
        // Default-terrain levels fall back to the single default layer; Auxiliary levels build a
        // stack chosen by the sign of levelNumber.
        when (level.terrainId) {
            is TerrainId.Default -> applyDefaultTerrain()
            is TerrainId.Auxiliary -> {
                val elevationReferenceHeight = -5.0

                // Floor for the shrunk tilePixelRatio: 0.7^3 = 0.343 still passes, while 0.7^4 ≈
                // 0.24 falls under 0.25 and is clamped.
                val minHeight = levelHeight / 4f
                if (level.levelNumber == 0) {
                    // Ground level: the default layer at zIndex 0 with the level's layer over it
                    // at zIndex 1, both fully shown. fadeColor(0.0, 0.0) gives sky RGB with alpha
                    // 0, so neither is tinted.
                    val terrainConfigurationContext = TerrainConfigurationContext.create(
                        0.0, listOf(
                            TerrainConfiguration(
                                id = TerrainId.Default,
                                elevationAboveDefaultTerrain = 0.0,
                                zIndex = 0,
                                alpha = 1f,
                                layerAlpha = 1f,
                                mixColor = fadeColor(0.0, 0.0),
                                tilePixelRatio = levelHeight
                            )
                        ).plus(
                            TerrainConfiguration(
                                id = level.terrainId,
                                elevationAboveDefaultTerrain = 0.0,
                                zIndex = 1,
                                alpha = 1.0f,
                                layerAlpha = 1.0f,
                                mixColor = fadeColor(0.0, 0.0),
                                tilePixelRatio = levelHeight
                            )
                        )
                    )
                    applyTerrain(terrainConfigurationContext)
                } else if (level.levelNumber > 0) {
                    // The whole stack is lowered by 5 per level so the selected level sits at the
                    // default height; for example, level 2 gives -10.
                    val masterElevation = -level.levelNumber * 5.0
                    // Keeps levels 0 up to the selected one, lowest first, so maxIndex - index is
                    // the number of steps below the top of the stack.
                    val levels = building.levels.filter { it.levelNumber >= 0 && it.levelNumber <= level.levelNumber }
                        .sortedWith(LevelHeightComparator())

                    val maxIndex = levels.size - 1
                    // Each layer sits at 5 per level number and draws over the one below through
                    // zIndex levelNumber+1; only the selected level is visible (layerAlpha 1). Its
                    // tint reference is elevation - 5*selected, so with level 2 selected, level 0
                    // gets -10 (alpha ≈0.53), level 1 gets -5 (alpha 0.4) and level 2 gets 0
                    // (alpha 0). With levelHeight 100, tilePixelRatio is 49, 70 and 100, never
                    // below 25.
                    val configurations = levels.mapIndexed { index, item ->
                        val elevation = item.levelNumber * 5.0
                        TerrainConfiguration(
                            id = item.terrainId,
                            elevationAboveDefaultTerrain = elevation,
                            zIndex = item.levelNumber + 1,
                            alpha = 1.0f,
                            layerAlpha = if (item == level) 1.0f else 0f,
                            mixColor = fadeColor(
                                elevation,
                                masterElevation + elevation
                            ),
                            tilePixelRatio = max(
                                levelHeight * (0.7f.toDouble()
                                    .pow((maxIndex - index).toDouble())).toFloat(),
                                minHeight
                            )
                        )
                    }
                    // The default layer stays in the stack but hidden (layerAlpha 0). Its tint
                    // uses the full depth, like level 0, and its tilePixelRatio equals that of the
                    // lowest stacked level, e.g. 49 in the example above.
                    val configurationContext = TerrainConfigurationContext.create(
                        masterElevation, listOf(
                            TerrainConfiguration(
                                id = TerrainId.Default,
                                elevationAboveDefaultTerrain = 0.0,
                                zIndex = 0,
                                alpha = 1f,
                                layerAlpha = 0f,
                                mixColor = fadeColor(0.0, masterElevation),
                                tilePixelRatio = max(
                                    levelHeight * (0.7f.toDouble()
                                        .pow(maxIndex.toDouble())).toFloat(),
                                    minHeight
                                )
                            )
                        ).plus(configurations)
                    )
                    applyTerrain(configurationContext)
                } else {
                    // Below ground: the stack is raised by 5 (masterElevation 5), and the default
                    // layer is hidden and shadowed at reference 5 (alpha 0.3). Only level 0 and
                    // the selected level are added, all at full tilePixelRatio.
                    val configurationContext = TerrainConfigurationContext.create(
                        -elevationReferenceHeight,
                        listOf(
                            TerrainConfiguration(
                                id = TerrainId.Default,
                                elevationAboveDefaultTerrain = 0.0,
                                zIndex = 0,
                                alpha = 1f,
                                layerAlpha = 0f,
                                mixColor = fadeColor(0.0, -elevationReferenceHeight),
                                tilePixelRatio = levelHeight
                            )
                        ).plus(
                            building.levels.filter { it.levelNumber == 0 }.plus(level).map { item ->
                                val elevation = max(item.levelNumber * 5.0, elevationReferenceHeight)
                                // Elevation is levelNumber*5 clamped at -5, so level 0 sits at 0
                                // and every basement level at -5. The selected level gets zIndex 2
                                // over level 0's 1 and is the only one shown. The tint reference
                                // elevation+5 shadows level 0 with alpha 0.3 and leaves a basement
                                // layer untinted (alpha 0).
                                TerrainConfiguration(
                                    id = item.terrainId,
                                    elevationAboveDefaultTerrain = elevation,
                                    zIndex = if (item.levelNumber == level.levelNumber) 2 else 1,
                                    alpha = 1f,
                                    layerAlpha = if (item == level) 1.0f else 0f,
                                    mixColor = fadeColor(
                                        elevation,
                                        elevation - elevationReferenceHeight
                                    ),
                                    tilePixelRatio = levelHeight
                                )
                            }
                        )
                    )
                    applyTerrain(configurationContext)
                }
            }
        }
    }

        /**
         * Starts a transition to terrainConfigurationContext from whatever the current source
         * shows right now, so switching during a transition continues from the blended state.
         * Layers are keyed by id with associateBy, which keeps only the last of any repeated id.
         */
        private fun applyTerrain(terrainConfigurationContext: TerrainConfigurationContext) {
        // The start time comes from System.nanoTime(); later samples use the now that callers pass
        // to getTerrain, and the animation measures progress between the two.
        val now = System.nanoTime()
        val oldState = source.terrain(now)
        val oldConfigurations = oldState.terrainConfigurations.associateBy { it.id }
        val newConfigurations = terrainConfigurationContext.terrainConfigurations.associateBy { it.id }
        // Ids only in the new stack fade in, ids only in the old one fade out, and ids present in
        // both are blended as old/new pairs.
        val enteringConfigurations = newConfigurations - oldConfigurations.keys
        val changingConfigurations = (newConfigurations.keys intersect oldConfigurations.keys)
            .associateWith { Pair(oldConfigurations[it], newConfigurations[it]) }
        val exitingConfigurations = oldConfigurations - newConfigurations.keys

        val newSource = TransitionTerrainSource(
            now,
            enteringConfigurations,
            exitingConfigurations,
            changingConfigurations,
            oldState,
            terrainConfigurationContext
        )
        // From here on, getTerrain and getTerrainState read this source until the next
        // applyTerrain or useMapViewState.
        source = newSource
    }

    /**
     * Hands terrain over to the MapViewState with no transition. request is left as is, so
     * getTerrain keeps this source until it receives a different request.
     */
    fun useMapViewState(mapViewState: MapViewState) {
        source = MapViewStateTerrainSource(mapViewState)
    }

    /**
     * Calls terrain() without a time; for a transition that is its end state, so this reports the
     * target stack even while the animation runs.
     */
    fun getTerrainState(): TerrainState {
        return source.terrain().terrainState
    }

    /**
     * Orders by levelNumber*5.0, which gives the same order as levelNumber alone.
     */
    private class LevelHeightComparator : Comparator<Level> {
        override fun compare(o1: Level, o2: Level): Int {
            return (o1.levelNumber * 5.0).compareTo(o2.levelNumber * 5.0)
        }

    }


    /**
     * Blends one stack into another over the animation. It keeps the previously sampled state and
     * the target context so that masterElevation can be interpolated as well.
     */
    private class TransitionTerrainSource(
        animationStartTime: Long,
        val enteringConfigurations: Map<TerrainId, TerrainConfiguration>,
        val exitingConfigurations: Map<TerrainId, TerrainConfiguration>,
        val changingConfigurations: Map<TerrainId, Pair<TerrainConfiguration?, TerrainConfiguration?>>,
        val prevTerrainState: TerrainAnimationContext,
        val terrainConfigurationContext: TerrainConfigurationContext
    ) : TerrainSource {

        /**
         * Linear timing of length 0.3 from animationStartTime; progress(now) yields the position
         * fed to interpolate.
         */
        private val animation =
            Animation(animationStartTime, 0.3, Animation.Interpolation.Linear)

        /**
         * Builds the stack at a position where 0 is the old state and 1 the new one.
         */
        private fun interpolate(position: Double): TerrainAnimationContext {
            val finalConfigurations = mutableListOf<TerrainConfiguration>()

            // At exactly 0, entering layers are left out entirely rather than added at zero
            // strength.
            val startSign = if (position < 0.0) {
                -1
            } else if (position == 0.0) {
                0
            } else {
                1
            }

            if (startSign != 0) {
                // Entering layers keep their elevation and zIndex but scale alpha, layerAlpha, mix
                // alpha and tilePixelRatio by position; at 0.25, a layerAlpha of 1 becomes 0.25.
                enteringConfigurations.forEach { enteringConf ->
                    finalConfigurations.add(
                        TerrainConfiguration(
                            id = enteringConf.key,
                            elevationAboveDefaultTerrain = enteringConf.value.elevationAboveDefaultTerrain,
                            zIndex = enteringConf.value.zIndex,
                            alpha = (enteringConf.value.alpha * position).toFloat(),
                            layerAlpha = (enteringConf.value.layerAlpha * position).toFloat(),
                            mixColor = Color4(
                                enteringConf.value.mixColor.rgb,
                                (enteringConf.value.mixColor.a * position).toFloat()
                            ),
                            tilePixelRatio = (enteringConf.value.tilePixelRatio * position).toFloat()
                        )
                    )
                }
            }

            // At exactly 1, exiting layers are dropped.
            val endSign = if (position < 1.0) {
                -1
            } else if (position == 1.0) {
                0
            } else {
                1
            }

            if (endSign != 0) {
                // Exiting layers scale the same four values by 1 - position, so at 0.25 they stand
                // at 0.75.
                exitingConfigurations.forEach { exitingConf ->
                    finalConfigurations.add(
                        TerrainConfiguration(
                            id = exitingConf.key,
                            elevationAboveDefaultTerrain = exitingConf.value.elevationAboveDefaultTerrain,
                            zIndex = exitingConf.value.zIndex,
                            alpha = (exitingConf.value.alpha * (1 - position)).toFloat(),
                            layerAlpha = (exitingConf.value.layerAlpha * (1 - position)).toFloat(),
                            mixColor = Color4(
                                exitingConf.value.mixColor.rgb,
                                (exitingConf.value.mixColor.a * (1 - position)).toFloat()
                            ),
                            tilePixelRatio = (exitingConf.value.tilePixelRatio * (1 - position)).toFloat()
                        )
                    )
                }
            }
            // At the start only the previous configurations are shown, at the end only the new ones
            if (startSign == 0) {
                finalConfigurations.addAll(changingConfigurations.values.mapNotNull { it.first })
            } else if (endSign == 0) {
                finalConfigurations.addAll(changingConfigurations.values.mapNotNull { it.second })
            } else {
                // In between, alpha, layerAlpha and tilePixelRatio move linearly from old to new.
                // The mix color adds to the old color the difference run through
                // Interpolator.interpolate at position. Elevation and zIndex take the new values
                // at once, and a pair missing either side is skipped.
                changingConfigurations.forEach { changingConf ->
                    changingConf.value.first?.let { firstConf ->
                        changingConf.value.second?.let { secondConf ->
                            finalConfigurations.add(
                                TerrainConfiguration(
                                    id = changingConf.key,
                                    elevationAboveDefaultTerrain = secondConf.elevationAboveDefaultTerrain,
                                    zIndex = secondConf.zIndex,
                                    alpha = firstConf.alpha + (secondConf.alpha - firstConf.alpha) * position.toFloat(),
                                    layerAlpha = firstConf.layerAlpha + (secondConf.layerAlpha - firstConf.layerAlpha) * position.toFloat(),
                                    mixColor = firstConf.mixColor + Interpolator.interpolate(
                                        position.toFloat(),
                                        secondConf.mixColor - firstConf.mixColor
                                    ),
                                    tilePixelRatio = firstConf.tilePixelRatio + position.toFloat() * (secondConf.tilePixelRatio - firstConf.tilePixelRatio)
                                )
                            )
                        }
                    }
                }
            }
            // masterElevation is blended linearly too, e.g. from 0 to -10 at position 0.25 gives
            // -2.5. The context is flagged as animating while position is below 1.
            return TerrainAnimationContext(
                TerrainConfigurationContext.create(
                    masterElevation = prevTerrainState.masterElevation + (terrainConfigurationContext.masterElevation - prevTerrainState.masterElevation) * position,
                    terrainConfigurations = finalConfigurations
                ), position < 1.0
            )
        }

        /**
         * Reads without a time jump straight to the end state.
         */
        override fun terrain(): TerrainAnimationContext {
            return interpolate(1.0)
        }

        override fun terrain(now: Long): TerrainAnimationContext =
            interpolate(animation.progress(now))

    }


    /**
     * Returns the MapViewState's own terrain context on every call, never flagged as animating.
     */
    private class MapViewStateTerrainSource(private val state: MapViewState) :
        TerrainSource {

        override fun terrain(): TerrainAnimationContext {
            return TerrainAnimationContext(
                state.terrainState.terrainConfigurationContext,
                false
            )
        }

        override fun terrain(now: Long): TerrainAnimationContext {
            return terrain()
        }

    }

}
