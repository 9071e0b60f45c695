/*
 * Groups a column size and count with a gap size and count.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections

data class ColumnProperties(
    val columnSize: Int,
    val columnCount: Int,
    val columnGapSize: Int,
    val columnGapCount: Int,
)
