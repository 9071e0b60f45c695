/*
 * Stores a size whose column and row extents map onto width and height by a ColumnDirection, where
 * Vertical puts the column extent in width. Constructors swap on the way in, and columnSize and
 * rowSize swap back.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.ui.ColumnDirection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.AbstractSize
import cynelia.com.occasio.utils.Size

class ColumnDirectionalSize : AbstractSize {

    private val columnDirection: ColumnDirection

    constructor(otherSize: Size, columnDirectionMode: ColumnDirection): super(otherSize) {
        this.columnDirection = columnDirectionMode
    }

    /**
     * Example: columns 3, rows 2, Horizontal gives width 2, height 3.
     */
    constructor(columnSize: Int, rowSize: Int, columnDirectionMode: ColumnDirection)
    : super(if (columnDirectionMode == ColumnDirection.Vertical) columnSize else rowSize,
                    if (columnDirectionMode == ColumnDirection.Vertical) rowSize else columnSize) {
        this.columnDirection = columnDirectionMode
    }

    /**
     * Absent numbers become 0; the direction must be present, since null cannot be cast to
     * ColumnDirection.
     */
    constructor(columnSize: Property<*>, rowSize: Property<*>, columnDirectionMode: Property<*>, updatables: IUpdatables)
    : this((columnSize.getOptionalValue(updatables) as Number?)?.toInt() ?: 0,
                (rowSize.getOptionalValue(updatables) as Number?)?.toInt() ?: 0,
                (columnDirectionMode.getOptionalValue(updatables) as ColumnDirection))

    /**
     * Keeps the same direction so the rebuilt size reads columns and rows the same way.
     */
    override fun construct(width: Int, height: Int): ColumnDirectionalSize {
        return ColumnDirectionalSize(Size(width, height), this.columnDirection)
    }

    val columnSize: Int
        get() = if (this.columnDirection == ColumnDirection.Vertical) width else height

    val rowSize: Int
        get() = if (this.columnDirection == ColumnDirection.Vertical) height else width

}
