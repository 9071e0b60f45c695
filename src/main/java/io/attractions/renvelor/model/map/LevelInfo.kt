package io.attractions.renvelor.model.map

/** A level together with the building it belongs to. */
data class LevelInfo(val building: Building, val level: Level)
