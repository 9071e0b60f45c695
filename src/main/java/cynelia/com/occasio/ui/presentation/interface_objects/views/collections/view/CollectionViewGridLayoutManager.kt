/*
 * A grid layout manager whose scrolling follows the collection's current properties. It allows
 * scrolling only along the axis named by the column direction, and only when scrolling is not
 * disabled.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode
import cynelia.com.occasio.io.types.data.ui.ColumnDirection

/**
 * initialColumnCount only sets the starting span count of the grid.
 */
class CollectionViewGridLayoutManager(
        context: Context,
        initialColumnCount: Int,
        val properties: CollectionViewProperties
): GridLayoutManager(context, initialColumnCount) {

    // A missing scroll mode counts as enabled
    private fun isScrollingEnabled(): Boolean {
        return properties.scrollMode.getValue() != CollectionScrollMode.Disabled
    }

    override fun canScrollHorizontally(): Boolean {
        // Vertical columns with scrolling enabled give false here and true below; a Disabled
        // scroll mode gives false on both axes.
        return properties.columnDirection.getValue() == ColumnDirection.Horizontal && isScrollingEnabled()
    }

    override fun canScrollVertically(): Boolean {
        return properties.columnDirection.getValue() == ColumnDirection.Vertical && isScrollingEnabled()
    }
}
