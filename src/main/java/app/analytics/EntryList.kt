/*
 * Joins entry ids with the default ", " separator, so ids 3 and 7 give "3, 7".
 */
package app.analytics

fun List<AnalyticEntry>.joinIds(): String {
    return joinToString(transform = { it.id.toString() })
}
