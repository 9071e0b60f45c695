/*
 * Runs a RecyclerView adapter that shows one optional header view, the cells described by the
 * first child group's cellProperties, and one optional footer view, and gives each cell an exact
 * measured size worked out from column and row settings. Column math works in dp:
 * getColumnProperties converts the parent's pixel extent, picks a column-count-first or
 * column-size-first routine, and getColumnSize and getRowSize convert the results back to pixels
 * for the cell's measure interceptor. getItemViewType records the position it was asked about in
 * lastPositionGuess, and the next onCreateViewHolder passes that position on when creating a cell
 * and then clears it. Header and footer views are built once and moved into each new holder's
 * wrapper FrameLayout.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import cynelia.com.occasio.io.types.data.ui.ColumnCountMode
import cynelia.com.occasio.io.types.data.ui.ColumnGapMode
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority
import cynelia.com.occasio.io.types.data.ui.RowGapMode
import cynelia.com.occasio.io.types.data.ui.RowSizeMode
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.utils.Size
import cynelia.com.occasio.utils.dpToPx
import cynelia.com.occasio.utils.pxToDp
import cynelia.com.occasio.utils.splitInto

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.ui.ColumnDirection
import kotlin.math.max
import kotlin.math.roundToInt

class CollectionAdapter(
  private val parent: Parent,
  private val properties: CollectionViewProperties
): RecyclerView.Adapter<CollectionAdapter.ViewHolder>() {

  companion object {
    /**
     * onCreateViewHolder checks for these two values first and sends every other view type to the
     * cell branch, so cell types from cellProperties share the value space with them.
     */
    private const val ITEM_VIEW_TYPE_FOOTER = -2
    private const val ITEM_VIEW_TYPE_HEADER = -1
  }

  /**
   * The constructor is private, so only the nested Header, Footer and Cell classes can extend it,
   * and every holder's itemView is a FrameLayout.
   */
  abstract class ViewHolder private constructor(itemView: FrameLayout): RecyclerView.ViewHolder(itemView) {

    class Header(mHeader: View, itemView: FrameLayout): ViewHolder(itemView) {

      /**
       * The header View is a single instance shared by every Header holder, so each new holder
       * takes it over from whichever wrapper held it before.
       */
      init {
        itemView.removeAllViews()

        // A View can have only one parent and addView throws if it already has one, so the header
        // is detached first. The cast assumes the old parent is a wrapper FrameLayout.
        if (mHeader.parent != null) {
          (mHeader.parent as FrameLayout).removeView(mHeader)
        }

        itemView.addView(mHeader)
      }

      override fun onBindViewHolder(position: Int) {
        // no-op
      }

    }

    /**
     * Handles the single footer View the same way Header handles the header: it clears the wrapper
     * and detaches the footer from any previous wrapper before adding it.
     */
    class Footer(footer: View, itemView: FrameLayout): ViewHolder(itemView) {

      init {
        itemView.removeAllViews()

        if (footer.parent != null) {
          (footer.parent as FrameLayout).removeView(footer)
        }

        itemView.addView(footer)
      }

      override fun onBindViewHolder(position: Int) {
        // no-op
      }

    }

    class Cell(
      collectionViewCell: CollectionViewCell,
      private val collectionViewProperties: CollectionViewProperties,
      private val collectionViewCellProperties: ReplicatableObject.ViewHolder
    ): ViewHolder(
      collectionViewCell
    ) {

      /**
       * The position arriving here has already been shifted past the header by the adapter's
       * getCorrectPosition. cellProperties then maps it a second time with its own
       * getCorrectPosition before binding.
       */
      override fun onBindViewHolder(position: Int) {
        val correctPosition = (collectionViewProperties.children.viewHolderAtIndex(0)
          .properties() as CollectionViewGroupProperties).cellProperties.getCorrectPosition(position)
        collectionViewCellProperties.bind(correctPosition)
      }

    }

    abstract fun onBindViewHolder(position: Int)

  }

  /**
   * Built once when the adapter is created and reused for every header holder. hasHeader and the
   * item count depend on whether this is null.
   */
  private val header = properties.headerDefinition?.init(parent)?.asAndroidView
  private val footer = properties.footerDefinition?.init(parent)?.asAndroidView
  /**
   * Holds the position of the latest getItemViewType call so that onCreateViewHolder can tell
   * cellProperties which item it is creating for. It is set back to null once it is used.
   */
  private var lastPositionGuess: Int? = null

  /**
   * Works in dp. totalSize is the column-axis extent already converted by getColumnProperties, and
   * the result carries column size, count, gap size and the number of gaps.
   */
  private fun calculateColumnPropertiesWithFixedColumnCount(totalSize: Int, updatables: IUpdatables): ColumnProperties {
    val columnSize = when ((properties.columnSizeMode.getOptionalValue(updatables) as ColumnSizeMode)) {
      // The count comes first here, so a minimum column size is kept as it is given.
      ColumnSizeMode.Fixed,
      ColumnSizeMode.Minimum -> (properties.columnSize.getOptionalValue(updatables) as Number).toInt()
      // Example: totalSize 360, columnCount 3, outer gaps on (4 gaps), Fixed gap of 12 gives (360
      // - 48) / 3 = 104.
      ColumnSizeMode.Fill -> {
        val columnCount = (properties.columnCount.getOptionalValue(updatables) as Number).toInt()
        // With outer gaps there is a gap before, between and after the columns (count + 1).
        // Without them there are only inner gaps (count - 1).
        val outerColumnGaps = columnCount + if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) 1 else -1
        when ((properties.columnGapMode.getOptionalValue(updatables) as ColumnGapMode)) {
          // Each gap is treated as columnGapRatio column widths. The ratio is truncated to an Int
          // before use.
          ColumnGapMode.Fill -> totalSize / (columnCount + (outerColumnGaps * (properties.columnGapRatio.getOptionalValue(updatables) as Number).toInt()))
          ColumnGapMode.Fixed,
          ColumnGapMode.Minimum -> ((totalSize) - (outerColumnGaps * (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt())) / columnCount
        }
      }
    }
    val columnCount = when ((properties.columnCountMode.getOptionalValue(updatables) as ColumnCountMode)) {
      ColumnCountMode.Fixed -> (properties.columnCount.getOptionalValue(updatables) as Number).toInt()
      // Example: totalSize 360, columnSize 100, gap 12, outer gaps on gives 348 / 112 = 3. The
      // division is already integer division, so floor does not change the result.
      ColumnCountMode.Fill -> {
        val fillGapSize = when ((properties.columnGapMode.getOptionalValue(updatables) as ColumnGapMode)) {
          ColumnGapMode.Fill -> columnSize
          ColumnGapMode.Fixed,
          ColumnGapMode.Minimum -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
        }
        val fillSize = if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) {
          (totalSize) - fillGapSize
        } else {
          (totalSize) + fillGapSize
        }
        floor((fillSize / (columnSize + fillGapSize)).toDouble()).toInt()
      }
    }
    // Recomputed because columnCount may now come from the Fill branch rather than from the
    // columnCount property.
    val outerColumnGaps = columnCount + if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) 1 else -1
    val columnGapSize = when ((properties.columnGapMode.getOptionalValue(updatables) as ColumnGapMode)) {
      // Spreads the space left after the columns over the gaps. Example: 360 - 3 * 100 = 60 over 4
      // gaps gives 15. Zero gaps gives a gap size of 0.
      ColumnGapMode.Fill -> if (outerColumnGaps == 0) 0 else ((totalSize) - (columnCount * columnSize)) / outerColumnGaps
      ColumnGapMode.Fixed -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
      ColumnGapMode.Minimum -> when ((properties.columnCountMode.getOptionalValue(updatables) as ColumnCountMode)) {
        // Minimum with a filled count widens the gap to take up the leftover space, in the same
        // way as the Fill branch.
        ColumnCountMode.Fill -> ((totalSize) - (columnCount * columnSize)) / outerColumnGaps
        ColumnCountMode.Fixed -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
      }
    }
    return ColumnProperties(columnSize, columnCount, columnGapSize, outerColumnGaps)
  }

  /**
   * Starts from the configured columnSize. Under Minimum, it first widens the column so that a
   * whole number of columns and gaps fills totalSize.
   */
  private fun calculateColumnPropertiesWithFixedColumnSize(totalSize: Int, updatables: IUpdatables): ColumnProperties {
    var columnSize = (properties.columnSize.getOptionalValue(updatables) as Number).toInt()
    // Example: totalSize 360, size 100, gap 12, outer gaps on gives maxColumnCount 348 / 112 = 3,
    // and columnSize (360 - 4 * 12) / 3 = 104.
    if ((properties.columnSizeMode.getOptionalValue(updatables) as ColumnSizeMode) == ColumnSizeMode.Minimum) {
      val columnGapSize = (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
      val columnSizeAndGapSize = columnSize + columnGapSize
      val outerColumnGapSize: Int
      val outerColumnGapMultiplier: Int
      if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) {
        outerColumnGapSize = totalSize - columnGapSize
        outerColumnGapMultiplier = 1
      } else {
        outerColumnGapSize = totalSize + columnGapSize
        // With -1 the first subtraction below counts count - 1 inner gaps, which matches the
        // layout without outer gaps.
        outerColumnGapMultiplier = -1
      }
      val maxColumnCount = floor(((outerColumnGapSize) / columnSizeAndGapSize).toDouble()).toInt()
      columnSize = floor((((totalSize) - ((maxColumnCount + outerColumnGapMultiplier) * columnGapSize)) / maxColumnCount).toDouble()).toInt()
    }
    // The count, gap count and gap size steps from here on match
    // calculateColumnPropertiesWithFixedColumnCount, but they use the possibly widened columnSize.
    val columnCount = when ((properties.columnCountMode.getOptionalValue(updatables) as ColumnCountMode)) {
      ColumnCountMode.Fixed -> (properties.columnCount.getOptionalValue(updatables) as Number).toInt()
      ColumnCountMode.Fill -> {
        val fillGapSize = when ((properties.columnGapMode.getOptionalValue(updatables) as ColumnGapMode)) {
          ColumnGapMode.Fill -> columnSize
          ColumnGapMode.Fixed,
          ColumnGapMode.Minimum -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
        }
        val fillSize = if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) {
          (totalSize) - fillGapSize
        } else {
          (totalSize) + fillGapSize
        }
        floor((fillSize / (columnSize + fillGapSize)).toDouble()).toInt()
      }
    }
    val outerColumnGaps = columnCount + if ((properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value) 1 else -1
    val columnGapSize = when ((properties.columnGapMode.getOptionalValue(updatables) as ColumnGapMode)) {
      ColumnGapMode.Fill -> if (outerColumnGaps == 0) 0 else ((totalSize) - (columnCount * columnSize)) / outerColumnGaps
      ColumnGapMode.Fixed -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
      ColumnGapMode.Minimum -> when ((properties.columnCountMode.getOptionalValue(updatables) as ColumnCountMode)) {
        ColumnCountMode.Fill -> ((totalSize) - (columnCount * columnSize)) / outerColumnGaps
        ColumnCountMode.Fixed -> (properties.columnGapSize.getOptionalValue(updatables) as Number).toInt()
      }
    }
    return ColumnProperties(columnSize, columnCount, columnGapSize, outerColumnGaps)
  }

  /**
   * Returns the cell's column and row size in dp along the configured column direction.
   * getColumnSize and getRowSize convert the result to pixels.
   */
  private fun calculateLayoutProperties(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): ColumnDirectionalSize {
    val columnProperties = getColumnProperties(maxAvailableSize, updatables)
    val rowSize = when ((properties.rowSizeMode.getOptionalValue(updatables) as RowSizeMode?)) {
      RowSizeMode.Fixed -> (properties.rowSize.getOptionalValue(updatables) as Number).toInt()
      // Divides the row extent, less the row gaps, by rowCount. Outer row gaps follow the same
      // count + 1 or count - 1 rule as column gaps.
      RowSizeMode.Page -> {
        val rowCount = (properties.rowCount.getOptionalValue(updatables) as Number).toInt()
        val outerRowGaps = rowCount + if ((properties.rowOuterGaps.getOptionalValue(updatables) as Bool).value) 1 else -1
        (maxAvailableSize.rowSize - (getRowGapSizePixels(maxAvailableSize, updatables) * outerRowGaps)) / rowCount
      }
      // Row size is a multiple of the column size. Example: column 104 with ratio 1.5 gives 156.
      RowSizeMode.Ratio -> (columnProperties.columnSize * (properties.rowSizeRatio.getOptionalValue(updatables) as Number).toFloat()).roundToInt()
      // An unset row mode gives a row size of 0 here. getRowSize handles that mode itself through
      // its else branch.
      null -> 0
    }
    return ColumnDirectionalSize(
      columnProperties.columnSize,
      rowSize,
      (properties.columnDirection.getOptionalValue(updatables) as ColumnDirection)
    )
  }

  /**
   * Returns pixels, since the interceptor measures in pixels. maxAvailableSize is the parent's
   * size in pixels.
   */
  private fun getColumnSize(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): Int = when ((properties.columnSizeMode.getOptionalValue(updatables) as ColumnSizeMode)) {
    ColumnSizeMode.Fixed -> {
      calculateLayoutProperties(
        maxAvailableSize,
        updatables
      ).columnSize.dpToPx
    }
    // Works in pixels: the total gap width (the gap converted from dp, times count + 1 or count -
    // 1 and never below zero) is removed first, and splitInto then divides the rest across
    // columnCount.
    ColumnSizeMode.Fill -> {
      val columnCount = (properties.columnCount.getOptionalValue(updatables) as Number).toInt()
      val outerColumnGapSizeTotal = getColumnProperties(maxAvailableSize, updatables).columnGapSize.dpToPx * if ((properties.columnOuterGaps.getValue() as Bool).value) {
        max(0, columnCount + 1)
      } else {
        max(0, columnCount - 1)
      }
      (maxAvailableSize.columnSize - outerColumnGapSizeTotal).splitInto(columnCount)
    }

    // Minimum (and an unset mode) takes the widened column size worked out for the layout.
    else -> {
      calculateLayoutProperties(
        maxAvailableSize,
        updatables
      ).columnSize.dpToPx
    }
  }

  /**
   * Removes the header slot from an adapter position. Position 0 stays 0 when there is a header,
   * and with a header, position 1 also maps to 0.
   */
  private fun getCorrectPosition(position: Int): Int = when (hasHeader() && position == 0) {
    true -> position
    else -> if (hasHeader()) position - 1 else position
  }

  /**
   * Fixed and Ratio take the layout row size. Page and an unset mode share the pixel split in the
   * else branch.
   */
  private fun getRowSize(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): Int = when ((properties.rowSizeMode.getOptionalValue(updatables) as RowSizeMode?)) {
    RowSizeMode.Fixed,
    RowSizeMode.Ratio -> {
      calculateLayoutProperties(
        maxAvailableSize,
        updatables
      ).rowSize.dpToPx
    }
    else -> {
      val peekSize = ((properties.peekSize.getOptionalValue(updatables) as Number?)?.toFloat() ?: 0f).dpToPx
      val rowCount = (properties.rowCount.getOptionalValue(updatables) as Number).toInt()
      // Counts rowCount + 1 gaps, each widened by peekSize. Example: 800 px tall, 16 px gap, no
      // peek, 3 rows gives 800 - 64 = 736, which is then split into 3.
      val outerRowGapSizeTotal = (getRowGapSizePixels(maxAvailableSize, updatables) + peekSize) * max(0, rowCount + 1)
      (maxAvailableSize.rowSize - outerRowGapSizeTotal).splitInto(rowCount)
    }
  }

  fun getColumnCount(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): Int =
    getColumnProperties(maxAvailableSize, updatables).columnCount

  /**
   * Converts the pixel extent to dp before the column math. An unset priority is treated the same
   * as Count.
   */
  fun getColumnProperties(availableSize: ColumnDirectionalSize, updatables: IUpdatables): ColumnProperties {
    val columnSize = availableSize.columnSize
    return when ((properties.columnSizePriority.getOptionalValue(updatables) as ColumnSizePriority?)) {
      ColumnSizePriority.Size -> calculateColumnPropertiesWithFixedColumnSize(columnSize.pxToDp, updatables)
      ColumnSizePriority.Count,
      null -> calculateColumnPropertiesWithFixedColumnCount(columnSize.pxToDp, updatables)
    }
  }

  /**
   * Counts the first child group's items plus one slot each for a header and a footer. If there
   * are no children, the count is 0.
   */
  override fun getItemCount(): Int {
    if (properties.children != null) {
      val firstChild = properties.children.viewHolderAtIndex(0).properties() as CollectionViewGroupProperties
      return firstChild.cellProperties.numberOfItems + (if (hasHeader()) 1 else 0) + (if (hasFooter()) 1 else 0)
    }

    return 0
  }

  override fun getItemViewType(position: Int): Int {
    // onCreateViewHolder reads this back, so that creating a cell is tied to the position whose
    // view type was just asked for.
    lastPositionGuess = position
    return when (hasHeader() && position == 0) {
      true -> ITEM_VIEW_TYPE_HEADER
      else -> when (hasFooter() && (position == itemCount - 1)) {
        true -> ITEM_VIEW_TYPE_FOOTER
        else -> (properties.children.viewHolderAtIndex(0).properties() as CollectionViewGroupProperties).cellProperties.getItemViewType(getCorrectPosition(position))
      }
    }
  }

  /**
   * Returns the row gap in dp. Ratio scales the column gap from getColumnProperties by
   * rowGapRatio, and an unset mode gives 0.
   */
  fun getRowGapSizeDp(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): Float =
    when ((properties.rowGapMode.getOptionalValue(updatables) as RowGapMode?)) {
      RowGapMode.Fixed -> (properties.rowGapSize.getOptionalValue(updatables) as Number).toFloat()
      RowGapMode.Ratio -> getColumnProperties(
        maxAvailableSize,
        updatables
      ).columnGapSize * (properties.rowGapRatio.getOptionalValue(updatables) as Number).toFloat()
      null -> 0f
    }

  /**
   * Gives the same value as getRowGapSizeDp but converted to pixels. getRowSize and the Page row
   * size use it.
   */
  fun getRowGapSizePixels(maxAvailableSize: ColumnDirectionalSize, updatables: IUpdatables): Int =
    when ((properties.rowGapMode.getOptionalValue(updatables) as RowGapMode?)) {
      RowGapMode.Fixed -> (properties.rowGapSize.getOptionalValue(updatables) as Number).toFloat().dpToPx
      RowGapMode.Ratio -> (getColumnProperties(
        maxAvailableSize,
        updatables
      ).columnGapSize * (properties.rowGapRatio.getOptionalValue(updatables) as Number).toFloat()).dpToPx
      null -> 0
    }

  fun hasFooter(): Boolean = footer != null

  fun hasHeader(): Boolean = header != null

  /**
   * The footer occupies the last adapter slot, so this depends on the current itemCount.
   */
  fun isFooter(position: Int): Boolean = hasFooter() && position == itemCount - 1

  fun isHeader(position: Int): Boolean = hasHeader() && position == 0

  override fun onBindViewHolder(itemViewHolder: ViewHolder, position: Int) {
    // Passes the position after the header shift. Header and footer holders ignore it.
    itemViewHolder.onBindViewHolder(getCorrectPosition(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return when (viewType) {
      ITEM_VIEW_TYPE_HEADER -> ViewHolder.Header(
        header!!,
        FrameLayout(parent.context).apply {
          // The wrapper fills the column axis and wraps its content along the row axis.
          // ColumnDirectionalSize turns that into width and height for the configured direction.
          layoutParams = ColumnDirectionalSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            (properties.columnDirection.getOptionalValue(ConstantUpdatables.CONSTANT) as ColumnDirection)
          ).let { RecyclerView.LayoutParams(it.width, it.height) }
        }
      )
      ITEM_VIEW_TYPE_FOOTER -> ViewHolder.Footer(
        footer!!,
        FrameLayout(parent.context).apply {
          layoutParams = ColumnDirectionalSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            (properties.columnDirection.getOptionalValue(ConstantUpdatables.CONSTANT) as ColumnDirection)
          ).let { RecyclerView.LayoutParams(it.width, it.height) }
        }
      )
      else -> {
        // Runs on each measure of the cell. It reads the parent's current width and height, so the
        // cell follows size changes, and it forces an exact size whatever size was requested.
        val interceptor = MeasureSpecInterceptor { view, requestedWidth, requestedHeight ->
          val maxAvailableSize = ColumnDirectionalSize(
            Size(
              (view.parent as View).width,
              (view.parent as View).height
            ),
            (properties.columnDirection.getOptionalValue(ConstantUpdatables.CONSTANT) as ColumnDirection)
          )
          // Column and row sizes come in pixels from getColumnSize and getRowSize, and are mapped
          // back to width and height for the direction.
          val size = ColumnDirectionalSize(
            getColumnSize(maxAvailableSize, ConstantUpdatables.CONSTANT),
            getRowSize(maxAvailableSize, ConstantUpdatables.CONSTANT),
            (properties.columnDirection.getOptionalValue(ConstantUpdatables.CONSTANT) as ColumnDirection)
          )
          MeasureSpecInterceptor.MeasureSpecs.exactly(size.width, size.height)
        }
        // If getItemViewType has not run since the last creation, the holder is created from the
        // view type alone and a warning is logged.
        val collectionViewCellProperties = when (val lastPositionGuess = lastPositionGuess) {
          null -> {
            (properties.children.viewHolderAtIndex(0).properties() as CollectionViewGroupProperties).cellProperties.createViewHolderForType(
              viewType
            ).also {
              Log.w("CollectionAdapter", "No last position guess")
            }
          }
          else -> {
            (properties.children.viewHolderAtIndex(0).properties() as CollectionViewGroupProperties).cellProperties.createViewHolderForType(
              viewType,
              getCorrectPosition(lastPositionGuess)
            )
          }
        }
        // Cleared so that a later creation cannot reuse a position recorded for an earlier item.
        lastPositionGuess = null
        ViewHolder.Cell(
          collectionViewCellProperties.properties().init(this.parent).let { it as IOccasioCompatible }.apply {
            asAndroidView.layoutParams = RecyclerView.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Without the interceptor, the MATCH_PARENT params above would decide the cell's size
            // instead of the computed column and row size.
            setMeasureSpecInterceptor(interceptor)
          } as CollectionViewCell,
          properties,
          collectionViewCellProperties
        )
      }
    }
  }

}
