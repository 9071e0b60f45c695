/*
 * Checks the terrain stack TerrainLayer builds for a selected floor, its transition from the
 * terrain on screen, and the time-of-day colour ramp. A helper reads the terrain one second after
 * now, once the transition has finished. The test expects a selected floor to stack only the
 * floors at or above ground level below it, on top of TerrainId.Default. It also expects each
 * lower floor to move down 5 m, fade, get sky tint and use coarser tiles.
 */
package io.attractions.renvelor.model.opengl.level

import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.map.InfluenceSpan
import io.attractions.renvelor.model.map.Level
import io.attractions.renvelor.model.map.LevelInfo
import io.attractions.renvelor.model.map.Localizable
import io.attractions.renvelor.model.map.MapRegion
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The terrain level stack (floors 5 m apart, fades, 0.3 s transitions) and the time-of-day
 * colour transformation.
 */
class MapTerrainTest {

    private fun level(floor: Int) = Level(
        LevelId.Known("L$floor"),
        Localizable.Unlocalized("Floor $floor"),
        Localizable.Unlocalized("$floor"),
        floor,
        TerrainId.Auxiliary("b-$floor")
    )

    private val levels = listOf(level(-2), level(0), level(1), level(2))
    private val building = Building("b", Localizable.Unlocalized("B"), MapRegion.Everywhere, InfluenceSpan.Always, levels)

    /**
     * One second after now is past the 0.3 s transition, so the result is the settled target.
     */
    private fun TerrainLayer.configurationsAfterTransition(levelInfo: LevelInfo) =
        getTerrain(System.nanoTime() + 1_000_000_000L, levelInfo)

    @Test
    fun upperFloorStacksTheFloorsBelowUnderIt() {
        // Floor 2 is levels[3]; it is two 5 m steps above ground, which the test expects as a
        // master elevation of -10.
        val terrain = TerrainLayer(0.5f).configurationsAfterTransition(LevelInfo(building, levels[3]))
        val byId = terrain.terrainConfigurations.associateBy { it.id }

        assertFalse(terrain.isTerrainConfigurationAnimating)
        assertEquals(-10.0, terrain.masterElevation, 1e-9)
        // The basement b--2 is not in the set, so a basement is not stacked under an upper floor.
        assertEquals(setOf(TerrainId.Default, TerrainId.Auxiliary("b-0"), TerrainId.Auxiliary("b-1"), TerrainId.Auxiliary("b-2")), byId.keys)
        // Only the selected floor is shown; the ground floor 10 m below is tinted with the sky.
        assertEquals(1f, byId.getValue(TerrainId.Auxiliary("b-2")).layerAlpha)
        assertEquals(0f, byId.getValue(TerrainId.Auxiliary("b-0")).layerAlpha)
        assertEquals(0f, byId.getValue(TerrainId.Auxiliary("b-2")).mixColor.a, 1e-6f)
        // b-0 is two floors below the selected one; the test expects its tint alpha to be 0.8 ×
        // 2/3.
        assertEquals(0.8f * (1f - 1f / 3f), byId.getValue(TerrainId.Auxiliary("b-0")).mixColor.a, 1e-6f)
        assertEquals(10.0, byId.getValue(TerrainId.Auxiliary("b-2")).elevationAboveDefaultTerrain, 1e-9)
        // Tiles get coarser by 0.7 per floor below the selected one.
        assertEquals(0.5f, byId.getValue(TerrainId.Auxiliary("b-2")).tilePixelRatio, 1e-6f)
        // Two floors below: 0.5 × 0.7 × 0.7 = 0.245.
        assertEquals(0.5f * 0.49f, byId.getValue(TerrainId.Auxiliary("b-0")).tilePixelRatio, 1e-6f)
    }

    @Test
    fun basementSitsOneStepUnderTheGroundFloor() {
        val terrain = TerrainLayer(0.5f).configurationsAfterTransition(LevelInfo(building, levels[0]))
        val byId = terrain.terrainConfigurations.associateBy { it.id }

        // Floor -2 is still only one 5 m step below ground, so the master elevation is +5, not
        // +10.
        assertEquals(5.0, terrain.masterElevation, 1e-9)
        assertEquals(-5.0, byId.getValue(TerrainId.Auxiliary("b--2")).elevationAboveDefaultTerrain, 1e-9)
        assertEquals(2, byId.getValue(TerrainId.Auxiliary("b--2")).zIndex)
        assertEquals(1f, byId.getValue(TerrainId.Auxiliary("b--2")).layerAlpha)
        // The ground terrain is hidden while the basement is shown.
        assertEquals(0f, byId.getValue(TerrainId.Default).layerAlpha)
    }

    @Test
    fun transitionStartsFromTheTerrainOnScreen() {
        val layer = TerrainLayer(0.5f)
        val request = LevelInfo(building, levels[3])

        // A time a second in the past is taken as the start of the transition, so the result shows
        // what was on screen: only the default terrain, fully opaque, at elevation 0.
        val start = layer.getTerrain(System.nanoTime() - 1_000_000_000L, request)
        assertTrue(start.isTerrainConfigurationAnimating)
        assertEquals(0.0, start.masterElevation, 1e-9)
        assertEquals(listOf(TerrainId.Default), start.terrainConfigurations.map { it.id })
        assertEquals(1f, start.terrainConfigurations.single().layerAlpha)

        // The saved state is the target, even while the transition runs.
        assertEquals(-10.0, layer.getTerrainState().terrainConfigurationContext.masterElevation, 1e-9)
        // Once the transition ends, the default terrain under floor 2 is hidden.
        assertEquals(0f, layer.configurationsAfterTransition(request).terrainConfigurations.first { it.id == TerrainId.Default }.layerAlpha)
    }

    @Test
    fun timeOfDayRampsToNightAcrossMidnight() {
        // The expected values lie on two-hour linear ramps centred on 19 and 7. 18.5 is a quarter
        // of the way from 18 to 20, and 7 is halfway between 6 and 8.
        val effect = { hour: Float -> ColorTransformationMode.TimeOfDay.effectAt(7f, 19f, 2f, hour) }
        assertEquals(0f, effect(12f), 1e-6f)
        assertEquals(0.25f, effect(18.5f), 1e-6f)
        assertEquals(1f, effect(22f), 1e-6f)
        // 3 o'clock follows 22 o'clock across midnight and is still full night.
        assertEquals(1f, effect(3f), 1e-6f)
        assertEquals(0.5f, effect(7f), 1e-6f)
    }
}
