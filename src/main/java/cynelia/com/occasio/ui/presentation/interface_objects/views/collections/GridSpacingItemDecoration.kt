/*
 * Sets item offsets for a RecyclerView grid, taking each item's column and row from its adapter
 * position less an optional header at position 0. Inner edges get half the spacing so neighbours
 * sum to one gap, while outer edges get a full gap or 0, with peekSizePixels added at the row
 * ends. Row and column gaps are then placed on x or y by the column direction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cynelia.com.occasio.io.types.data.ui.ColumnDirection

class GridSpacingItemDecoration(
    private val viewsPerPage: ColumnDirectionalSize,
    private val columnDirectionalSpacing: ColumnDirectionalSize,
    private val columnDirectionMode: ColumnDirection,
    private val hasHeader:Boolean,
    private val hasFooter: Boolean,
    private val columnOuterGaps: Boolean,
    private val rowOuterGaps: Boolean,
    private val peekSizePixels: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        var position = parent.getChildAdapterPosition(view) // item position
        var bool_position = state.itemCount // item count
        // The header is position 0 and the footer is the last position, counted before the header
        // is removed.
        val isHeader: Int = if (hasHeader && position == 0) { 1 } else 0
        val isFooter: Int = if (hasFooter && position == bool_position - 1) { 1 } else 0

        // Example: with a header, adapter position 4 becomes body index 3 and the count drops by
        // one.
        if (hasHeader && isHeader == 0) { // remove header from position and count if needed
            position -= 1
            bool_position--
        }

        val column: Int = if (isHeader == 0) { position % viewsPerPage.columnSize } else 0 // item column
        // Example: columnSize 3 and index 7 give column 1, row 2.
        val row: Int = if (isHeader == 0) { (position - position % viewsPerPage.columnSize )/ viewsPerPage.columnSize } else 0 // item row



        var startGapRow: Int
        var startGapColumn: Int = 0
        var endGapRow: Int
        var endGapColumn: Int = 0

        // start gap of the row
        if (isHeader != 0) {
            startGapRow = if (rowOuterGaps) { columnDirectionalSpacing.rowSize } else 0
        }
        else if (row == 0) {
            // The first body row gets the peek size, plus a full gap when there is no header and
            // outer gaps are on.
            startGapRow = if (!hasHeader && rowOuterGaps) { columnDirectionalSpacing.rowSize + peekSizePixels } else peekSizePixels
        } else {
            startGapRow = (columnDirectionalSpacing.rowSize) / 2
        }

        // end gap of the row
        val lastRow: Int = ((bool_position -1) - (bool_position - 1) % viewsPerPage.columnSize ) / viewsPerPage.columnSize + if (hasFooter) { 1 } else 0
        if (isHeader != 0) {
             endGapRow = columnDirectionalSpacing.rowSize
        }
        else if (row != lastRow && isFooter == 0) {
            endGapRow = (columnDirectionalSpacing.rowSize) / 2
        } else  {
            endGapRow = if (rowOuterGaps) { columnDirectionalSpacing.rowSize + peekSizePixels } else peekSizePixels
        }


        // start gap of the column
        startGapColumn = if (isHeader == 0 && isFooter == 0 && column != 0) {
            (columnDirectionalSpacing.columnSize) / 2
        } else if (columnOuterGaps) { columnDirectionalSpacing.columnSize }  else 0

        // end gap of the column
        val lastColumn: Int = viewsPerPage.columnSize - 1
        // endGapColumn stays 0 when outer gaps are off for the last column, the header or the
        // footer.
        if (isHeader == 0 && isFooter == 0 && column != lastColumn) {
            endGapColumn = (columnDirectionalSpacing.columnSize) / 2
        } else if (columnOuterGaps) { endGapColumn = columnDirectionalSpacing.columnSize }

        // Horizontal runs rows along x, so row gaps go left and right.
        if (columnDirectionMode == ColumnDirection.Horizontal) {
            outRect.left = startGapRow
            outRect.top = startGapColumn
            outRect.right = endGapRow
            outRect.bottom = endGapColumn
        } else {
            outRect.left = startGapColumn
            outRect.top = startGapRow
            outRect.right = endGapColumn
            outRect.bottom = endGapRow

        }
    }
}
