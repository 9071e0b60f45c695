package mapbundle

/** An axis-aligned box from [min] to [max]. */
data class BoundingBox<T>(val min: T, val max: T)
