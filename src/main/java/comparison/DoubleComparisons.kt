package comparison

/**
 * Numeric comparisons used by the map's level ordering and tile measuring.
 */
object DoubleComparisons {
    /** Orders two values: negative when [a] < [b], zero when equal, positive when [a] > [b]. */
    fun compare(a: Double, b: Double): Int = a.compareTo(b)

    /** The greatest of the given values. */
    fun max(first: Float, vararg rest: Float): Float = rest.fold(first) { greatest, value -> kotlin.math.max(greatest, value) }
}
