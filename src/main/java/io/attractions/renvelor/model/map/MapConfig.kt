package io.attractions.renvelor.model.map

/**
 * A closed range of map settings, such as the camera elevation bounds: [min] to [max].
 */
data class MapConfig<T : Comparable<T>>(val min: T, val max: T)
