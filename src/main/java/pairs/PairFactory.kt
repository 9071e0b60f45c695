package pairs

/**
 * Builds pairs, e.g. the (before, after) of a terrain configuration or a (tile, search state) entry.
 */
object PairFactory {
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
}
