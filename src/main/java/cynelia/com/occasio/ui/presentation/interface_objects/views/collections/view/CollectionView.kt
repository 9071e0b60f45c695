/*
 * Builds a paged grid of cells: it inflates a layout holding a ConfigurableRecyclerView and a
 * PageIndicator, then wires in a CollectionAdapter, a grid layout manager, an AutoScroller and a
 * spacing decoration. Most settings are applied inside apply blocks that read property values
 * through the IUpdatables they receive, so span count, orientation, spacing and the indicator are
 * set again when those values change. The width and height containers, filled by onSizeChanged,
 * feed the size-dependent blocks. Position and vertical scroll offset are written back into
 * properties.page and properties.scrollOffset, and the host fragment's onPause and onResume stop
 * and start auto-scrolling.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode
import cynelia.com.occasio.io.types.data.ui.ColumnDirection
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.ui.ViewCallbacks
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.AutoScroller
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.CollectionAdapter
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.GridSpacingItemDecoration
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView
import cynelia.com.occasio.ui.presentation.widgets.PageIndicator
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.Observer
import cynelia.com.occasio.utils.DensityUtils
import cynelia.com.occasio.utils.Size
import kotlin.math.max

class CollectionView(parent: Parent, private val properties: CollectionViewProperties)
    : RelativeLayout(parent, properties), IOccasioCompatible, ViewCallbacks.ViewCallback {

    companion object {
        const val TAG = "CollectionView"
    }
    /**
     * Registered on properties.scrollToTop further down, so each update from it smooth-scrolls
     * back to the first item.
     */
    private val scrollToTop = object : Observer() {
        override fun update() {
            configurableRecyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Holds the last width reported by onSizeChanged and stays 0 until the first layout; equals
     * tells the container whether a new value differs from the old one.
     */
    private val width = object : Container<Int?>(0) {
        override fun equals(value1: Int?, value2: Int?): Boolean {
            return value1 == value2
        }
    }
    private val height = object : Container<Int?>(0) {
        override fun equals(value1: Int?, value2: Int?): Boolean {
            return value1 == value2
        }
    }

    /**
     * Assigned in the init block right after inflation, before anything reads it.
     */
    private lateinit var configurableRecyclerView: ConfigurableRecyclerView
    private val autoScroller: AutoScroller

    /**
     * Shared by the children list and the first group's cell properties, so a change in either
     * refreshes the whole adapter.
     */
    private val cellsObserver: Observer

    init {
        // Only TrailingInside picks the layout with the indicator inside; None, any other style
        // and null all use the outside layout.
        val viewId = when (properties.pageIndicatorStyle.getValue()) {
            PageIndicatorStyle.TrailingInside -> {
                LayoutIds.paging_recycler_inside_v
            }
            else -> {
                LayoutIds.paging_recycler_outside_v
            }
        }
        LayoutInflater.from(parent.getContext()).inflate(viewId, this, true)

        val collectionAdapter = CollectionAdapter(this, properties)
        // Mirrors the adapter's item count in a container so the page-count applier below can
        // observe it.
        val adapterItemCount = object : Container<Int>(0) {
            override fun equals(value1: Int, value2: Int): Boolean {
                return value1 == value2
            }
        }
        // Only the full onChanged callback is overridden, so range notifications such as inserts
        // or removals do not update adapterItemCount.
        collectionAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                adapterItemCount.value = collectionAdapter.itemCount
            }
        })
        // Seeds the count, since the observer only fires on later changes.
        adapterItemCount.value = collectionAdapter.itemCount
        // Throws if the inflated layout has no view with this id.
        configurableRecyclerView = findViewById<ConfigurableRecyclerView>(ResourceIds.config_recycler_v)!!
        configurableRecyclerView.adapter = collectionAdapter

        autoScroller = AutoScroller(configurableRecyclerView,
                                    properties.autoscrollEnabled,
                                    properties.autoscrollDuration,
                                    properties.autoscrollDelay)
        // Hands scroll events to the AutoScroller, which also gets the autoscroll enable, duration
        // and delay properties.
        configurableRecyclerView.setOnScrollListener(autoScroller)

        // Views per page come from the column count, row count and column direction, and are set
        // again when any of them changes.
        apply { _, updatables ->
            configurableRecyclerView.setViewsPerPage(getViewsPerPage(updatables))
        }

        // During construction both containers still hold 0, so this is a 0 x 0 size; if that gives
        // a column count of 0, max makes the initial span count 1, because GridLayoutManager
        // rejects span counts below 1.
        val size = Size(width.optionalValueIgnoringUpdates!!, height.optionalValueIgnoringUpdates!!)
        val columnDirectionalSize = getColumnDirectionalSize(size, ConstantUpdatables.CONSTANT)
        val columnCount = collectionAdapter.getColumnCount(columnDirectionalSize, ConstantUpdatables.CONSTANT)
        val manager = CollectionViewGridLayoutManager(getContext(), max(columnCount, 1), properties)

        apply(properties.scrollMode) { scrollMode: CollectionScrollMode? ->
            configurableRecyclerView.setScrollType(scrollMode) }

        // Horizontal column direction lays items out horizontally; any other value, including
        // null, gives vertical.
        apply { _, updatables ->
            manager.setOrientation(if (properties.columnDirection.getOptionalValue(updatables) == ColumnDirection.Horizontal) {
                    RecyclerView.HORIZONTAL } else {
                    RecyclerView.VERTICAL }) }

        // Headers and footers fill a whole row: with a span count of 3 a header takes 3 spans and
        // each cell takes 1.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (collectionAdapter.isHeader(position) || collectionAdapter.isFooter(position)) {
                    manager.spanCount
                } else 1
            }
        }
        configurableRecyclerView.setLayoutManager(manager)

        (properties.initialItem.getValue() as Number?)?.also { initialItem ->
            val bool = properties.rowOuterGaps.getValue() as Bool?
            val rowOuterGaps = if (bool != null) bool.value else false
            // Start offset for the initial item. Horizontal: peek plus half the row gap, or minus
            // it without row outer gaps. With peek 16dp and row gap 8dp that is 20dp with outer
            // gaps and 12dp without, then converted to pixels and rounded. Vertical: half the
            // column gap with column outer gaps, otherwise 0.
            val viewStartOffset = if (properties.columnDirection.getValue() == ColumnDirection.Horizontal) {
                val peekSize = ((properties.peekSize.getValue() as Number?) ?: 0f).toFloat()
                val size = Size(width.optionalValueIgnoringUpdates!!, height.optionalValueIgnoringUpdates!!)
                val columnDirectionalSize = getColumnDirectionalSize(size, ConstantUpdatables.CONSTANT)
                val rowGapSize = ((if (rowOuterGaps) { 1 } else { -1 }) * collectionAdapter.getRowGapSizeDp(columnDirectionalSize, ConstantUpdatables.CONSTANT)) / 2f
                Math.round(dpToPixels(peekSize + rowGapSize)) } else
            {
                val columnOuterGapsBool = properties.columnOuterGaps.getValue() as Bool?
                val columnOuterGaps = (columnOuterGapsBool != null) && (columnOuterGapsBool.value)
                // columnGapSize is cast to a non-null Number here, so a null gap throws when
                // column outer gaps are on.
                if (columnOuterGaps) { Math.round((dpToPixels((properties.columnGapSize.getValue() as Number).toFloat()) / 2f)) } else { 0 } }
            // The offset is measured from the list's start edge, so the first item lands after the
            // peek and gap.
            manager.scrollToPositionWithOffset(initialItem.toInt(), viewStartOffset)
        }

        // Reads width and height through updatables, so this block runs again after onSizeChanged
        // and the span count tracks the real size.
        apply { _, updatables ->
            val size = Size(width.getOptionalValue(updatables)!!, height.getOptionalValue(updatables)!!)
            val columnDirectionalSize = getColumnDirectionalSize(size, updatables)
            val columnCount = collectionAdapter.getColumnCount(columnDirectionalSize, updatables)
            manager.spanCount = max(columnCount, 1)

            // Clears every decoration first; without this each rerun would add another
            // GridSpacingItemDecoration and the spacing would stack.
            while (configurableRecyclerView.itemDecorationCount > 0) {
                configurableRecyclerView.removeItemDecorationAt(0)
            }

            // The column gap arrives in dp and is converted here, while the adapter already gives
            // the row gap in pixels.
            val gapSize = DensityUtils.dpToPixels(collectionAdapter.getColumnProperties(columnDirectionalSize, updatables).columnGapSize)
            val rowSize = collectionAdapter.getRowGapSizePixels(columnDirectionalSize, updatables)
            val columnDirection = properties.columnDirection.getOptionalValue(updatables) as ColumnDirection
            val colDirGapSize = ColumnDirectionalSize(gapSize, rowSize, columnDirection)
            // Unlike the init-time offset code, these casts require non-null values and throw on
            // null.
            val columnOuterGaps = (properties.columnOuterGaps.getOptionalValue(updatables) as Bool).value
            val rowOuterGaps = (properties.rowOuterGaps.getOptionalValue(updatables) as Bool).value
            val peek = DensityUtils.dpToPixels((properties.peekSize.getOptionalValue(updatables) as Number?)?.toFloat() ?: 0f)
            val viewsPerPage = getViewsPerPage(updatables)
            val hasHeader = collectionAdapter.hasHeader()
            val hasFooter = collectionAdapter.hasFooter()
            configurableRecyclerView.addItemDecoration(
                GridSpacingItemDecoration(viewsPerPage,
                                          colDirGapSize,
                                          columnDirection,
                                          hasHeader,
                                          hasFooter,
                                          columnOuterGaps,
                                          rowOuterGaps,
                                          peek)) }

        val pageIndicator = findViewById<PageIndicator>(ResourceIds.page_indicator)!!
        // Sets up paging and the indicator; its inner appliers are added to the same container so
        // they react to their own inputs.
        apply { container, updatables ->
            val pageIndicatorStyle = properties.pageIndicatorStyle.getOptionalValue(updatables) as PageIndicatorStyle?
            properties.page.setValue(Number(configurableRecyclerView.getCurrentPosition()))
            if (pageIndicatorStyle == PageIndicatorStyle.None) {
                pageIndicator.visibility = View.GONE
                // With no indicator the view is hidden, but page changes are still rounded and
                // written to properties.page.
                configurableRecyclerView.setOnPageChangedListener { newPage ->
                    properties.page.setValue(Number(Math.round(newPage)))
                }
            } else {
                pageIndicator.visibility = View.VISIBLE
                pageIndicator.setCurrentPage(configurableRecyclerView.getCurrentPosition().toFloat())
                configurableRecyclerView.setOnPageChangedListener { newPage ->
                    properties.page.setValue(Number(Math.round(newPage)))
                    pageIndicator.setCurrentPage(newPage)
                }
                // The item count is observed through the enclosing updatables
                container.addApplier { _, pageCountUpdatables ->
                    val viewsPerPage = getViewsPerPage(pageCountUpdatables)
                    // Page count is items divided by cells per page, rounded up: 10 items on a 2 x
                    // 2 page gives 3 pages.
                    val pageCount = DensityUtils.ceilDiv(adapterItemCount.getOptionalValue(pageCountUpdatables)!!, (viewsPerPage.columnSize * viewsPerPage.rowSize))
                    pageIndicator.setPageCount(pageCount)
                    // The inside style hides the indicator for a single page or none; every other
                    // style keeps it visible.
                    pageIndicator.visibility =
                        if (pageCount > 1 || pageIndicatorStyle != PageIndicatorStyle.TrailingInside) { View.VISIBLE } else { View.GONE
                    }
                }
                container.addApplier { _, updatables ->
                    val backgroundColour = (properties.pageIndicatorBackgroundColour.getOptionalValue(updatables) as Colour?)?.argb
                    // Adds an 8dp bottom margin for an inside indicator with a background; when
                    // the condition is false the margins are left as they were.
                    if (pageIndicatorStyle == PageIndicatorStyle.TrailingInside && backgroundColour != null) {
                        val layoutParams = pageIndicator.layoutParams as android.widget.RelativeLayout.LayoutParams
                        layoutParams.setMargins(layoutParams.leftMargin,
                                                layoutParams.topMargin,
                                                layoutParams.rightMargin,
                                                DensityUtils.dpToPixels(8f))
                    }

                    // A missing selected colour becomes 0, while a missing unselected or
                    // background colour is passed on as null.
                    pageIndicator.setColours(
                        (properties.pageIndicatorColour.getOptionalValue(updatables) as Colour?)?.argb ?: 0,
                        (properties.pageIndicatorUnselectedColour.getOptionalValue(updatables) as Colour?)?.argb,
                        backgroundColour
                        )
                    }
            }
        }

        // Registers for fragment lifecycle callbacks, which is how onPause and onResume below are
        // reached.
        parent.getInterfaceFragment().addViewCallback(this)

        cellsObserver = object : Observer() {
            override fun update() {
                // Skips the refresh and logs an error while the view has no parent.
                if (this@CollectionView.getParent() != null) {
                    collectionAdapter.notifyDataSetChanged()
                } else {
                    Log.e(TAG, "cellsObserver getParent == null!")
                }
            }
        }
        properties.children.updateManager.addObserver(cellsObserver)

        // Expects the child at index 0 to carry CollectionViewGroupProperties; any other type
        // makes the cast throw.
        val childViewHolder = properties.children.viewHolderAtIndex(0)
        val groupProperties = childViewHolder.properties() as CollectionViewGroupProperties
        groupProperties.cellProperties.updateManager.addObserver(cellsObserver)
        properties.scrollToTop.updateManager.addObserver(scrollToTop)

        configurableRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the vertical offset is published, converted to dp by dividing by density:
                // 300px at density 2.0 gives 150dp.
                val yOffsetPx = recyclerView.computeVerticalScrollOffset()
                val yOffsetDp = yOffsetPx / context.resources.displayMetrics.density
                properties.scrollOffset.setValue(Number(yOffsetDp))
            }
        })
    }

    /**
     * The grid's span count and spacing are worked out from the view's size, so they are updated
     * whenever the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Setting these containers is what triggers the size-dependent apply blocks above.
        width.value = w
        height.value = h
    }

    /**
     * Uses the display density: at density 3.0, 8dp becomes 24px.
     */
    private fun dpToPixels(dpValue: Float): Float {
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics)
    }

    /**
     * Orients the pixel size along the current column direction.
     */
    private fun getColumnDirectionalSize(size: Size, updatables: IUpdatables): ColumnDirectionalSize {
        return ColumnDirectionalSize(size, properties.columnDirection.getOptionalValue(updatables) as ColumnDirection)
    }

    /**
     * Builds the per-page grid from the column and row count properties, read through updatables
     * so callers observe them.
     */
    private fun getViewsPerPage(updatables: IUpdatables): ColumnDirectionalSize {
        return ColumnDirectionalSize(properties.columnCount,
                                     properties.rowCount,
                                     properties.columnDirection,
                                     updatables)
    }

    override fun onAttach() {
        super.onAttach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * Forces EXACTLY with whatever size was offered, so wrap_content fills the available space,
     * and UNSPECIFIED measures at the size passed in, often 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY))
    }

    /**
     * Stops auto-scrolling while the fragment is paused; no super call is made.
     */
    override fun onPause() {
        autoScroller.stopAutoScroll()
    }

    /**
     * Restarts auto-scrolling when the fragment resumes.
     */
    override fun onResume() {
        autoScroller.startAutoScroll()
    }

    /**
     * Calls the ViewCallback interface's onSaveInstanceState rather than the layout superclass's.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super<ViewCallbacks.ViewCallback>.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
