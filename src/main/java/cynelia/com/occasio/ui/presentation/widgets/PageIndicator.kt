package cynelia.com.occasio.ui.presentation.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import cynelia.com.occasio.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 *
 *  A visual indication of the position of the current page of a ViewPager.
 */
class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {


    private var positionToDraw: Float = 0f
    private var workingPosition: Float = 0f
    private var scrollDirection: ScrollDirection = ScrollDirection.RIGHT
    private var pageCount: Int = 0
    private var currentPage: Float = 0f
    /**
     * Window size in slots. maxIndicators - 2 is the last full-size slot in the middle states, and
     * slot maxIndicators sits outside the clip.
     */
    private val maxIndicators = 5

    private var drawState = DrawState.ALL
    private var offset: Float = 0f
    private var currentSelectedPage: Int = 0

    /**
     * The paint object used to draw the selected page indicator
     */
    private val selectedPageFill: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.RED
    }

    /**
     * The paint object used to draw all but selected page indicator
     */
    private val unselectedPageFill: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    /**
     * The paint object used to draw the background
     */
    private val backgroundFill: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.argb(0, 0, 0, 0)
    }

    private val indicatorRadius: Float = this.context.resources.getDimension(R.dimen.pager_indicator_default_radius)
    private val halfIndicatorRadius = indicatorRadius / 2
    private val indicatorDiameter = 2 * indicatorRadius
    private val spacing = indicatorRadius * 3
    /**
     * All sizes follow the radius. With r = 4 px the diameter is 8, the spacing 12, and the step
     * between centres 20.
     */
    private val indicatorDiameterWithSpacing = indicatorDiameter + spacing

    /**
     * These are the visible shapes of an indicator
     * LEFT is the beginning of the sequence of pages
     * RIGHT is the end of the sequence of pages
     * MIDDLE is anything in between
     * MIDDLE_LEFT : The transition from MIDDLE to LEFT
     * MIDDLE_RIGHT : The transition from MIDDLE RIGHT
     *
     *              Scroll Left         Scroll Right
     * LEFT :       LEFT                MIDDLE_RIGHT or RIGHT
     *                                  depending on
     *                                  circumstance
     * MIDDLE :     MIDDLE_LEFT         MIDDLE_RIGHT
     * MIDDLE_LEFT: LEFT?               MIDDLE
     *              MIDDLE
     * MIDDLE_RIGHT MIDDLE              RIGHT?
     *              MIDDLE_RIGHT
     *
     * RIGHT :      MIDDLE_LEFT         RIGHT
     *              or LEFT
     */

    enum class DrawState {
        /**
         * ALL is used when pageCount is at most maxIndicators. The other states are used only when
         * there are more pages than that.
         */
        ALL,
        LEFT,
        MIDDLE,
        RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT
    }

    enum class IndicatorType {
        SELECTED,
        UNSELECTED
    }

    enum class ScrollDirection {
        LEFT,
        RIGHT
    }

    /**
     * Keeps the selected slot inside the window. In the middle states it stays within
     * 1..maxIndicators-2 (1..3), so a half-size edge circle is never selected. In RIGHT on the
     * last page it may reach maxIndicators-1 (4). If no branch matches, the position is returned
     * unchanged.
     */
    private fun clampPositionToDraw(position: Float, currentPage: Float): Float {
        var resultingPosition: Float = position
        if ((drawState == DrawState.MIDDLE_RIGHT || drawState == DrawState.LEFT) && currentPage > maxIndicators - 2 && currentPage <= pageCount - 2) {
            resultingPosition = max(min(position, (maxIndicators - 2).toFloat()), 1f)
        } else if (drawState == DrawState.RIGHT && currentPage > pageCount - 2) {
            resultingPosition = min(position, (maxIndicators - 1).toFloat())
        } else if ((drawState == DrawState.MIDDLE_LEFT || drawState == DrawState.RIGHT) && currentPage > 1) {
            resultingPosition = max(min(position, (maxIndicators - 2).toFloat()), 1f)
        } else if (drawState == DrawState.MIDDLE) {
            resultingPosition = max(min(position, (maxIndicators - 2).toFloat()), 1f)
        }
        return resultingPosition
    }

    private fun drawAllIndicators(canvas: Canvas, currentPage: Float, pageCount: Int, startX: Float, startY: Float) {
        // The selected circle is drawn last so it covers the one beneath it; its fractional
        // position makes it slide between slots. Every state method keeps this order.
        drawUnselectedIndicators(canvas, 0, pageCount - 1, startY, startX, 0f)
        drawIndicator(canvas, startX + currentPage * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    private fun drawIndicator(canvas: Canvas, startX: Float, startY: Float, radius: Float, indicatorType: IndicatorType) {
        when (indicatorType) {
            IndicatorType.SELECTED -> drawSelectedIndicator(canvas, startX, startY, radius)
            IndicatorType.UNSELECTED -> drawUnselectedIndicator(canvas, startX, startY, radius)
        }
    }

    private fun drawIndicators(canvas: Canvas, startIteration: Int, endIteration: Int, startX: Float, startY: Float, radius: Float, indicatorType: IndicatorType) {
        for (i in startIteration..endIteration) {
            drawIndicator(canvas, startX + i * indicatorDiameterWithSpacing, startY, radius, indicatorType)
        }
    }

    /**
     * In the draw methods the currentPage parameter is the slot (positionToDraw), while
     * this.currentPage is the real page number.
     */
    private fun drawLeftState(canvas: Canvas, currentPage: Float, startX: Float, startY: Float) {
        // Once the row has to scroll, shift all unselected circles along with the offset
        val offsetDisplacement = (if (this.currentPage > maxIndicators - 2) offset else 0f) * indicatorDiameterWithSpacing

        // while scrolling, the two leftmost circles shrink from full size towards half size
        val leftCircleScaling = if (this.currentPage > maxIndicators - 2)
            indicatorRadius - offset * halfIndicatorRadius
        else {
            indicatorRadius
        }

        drawIndicator(canvas, startX - offsetDisplacement, startY, leftCircleScaling, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX - offsetDisplacement + indicatorDiameterWithSpacing, startY, leftCircleScaling, IndicatorType.UNSELECTED)
        drawIndicators(canvas, 2, maxIndicators - 2, startX - offsetDisplacement, startY, indicatorRadius, IndicatorType.UNSELECTED)
        // while scrolling, the half size circle on the right grows towards full size
        val rightCircleScaling =
            if (this.currentPage > maxIndicators - 2)
                halfIndicatorRadius + offset * halfIndicatorRadius
            else {
                halfIndicatorRadius
            }

        drawIndicator(canvas, startX + (maxIndicators - 1) * indicatorDiameterWithSpacing - offsetDisplacement, startY, rightCircleScaling, IndicatorType.UNSELECTED)

        // with only one page beyond the visible indicators, the outer circle scales like the one before it
        val rightOuterCircleScaling =
            if (this.currentPage > maxIndicators - 2 && pageCount == maxIndicators + 1)
                rightCircleScaling
            else {
                halfIndicatorRadius
            }
        drawIndicator(canvas, startX + maxIndicators * indicatorDiameterWithSpacing - offsetDisplacement, startY, rightOuterCircleScaling, IndicatorType.UNSELECTED)
        // draw selected circle at idx
        drawIndicator(canvas, startX + (currentPage) * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * The circle one step left of slot 0 starts outside the clip and grows as it slides in with
     * the offset.
     */
    private fun drawMiddleLeftState(canvas: Canvas, currentPage: Float, startX: Float, startY: Float) {
        val xDisplacement = offset * indicatorDiameterWithSpacing
        val leftCircleScaling = (if (this.currentPage < 2) halfIndicatorRadius else 0f) +
                abs(offset) * halfIndicatorRadius
        drawIndicator(canvas, startX - xDisplacement - indicatorDiameterWithSpacing, startY, leftCircleScaling, IndicatorType.UNSELECTED)

        val secondCircleScaling: Float = if (scrollDirection == ScrollDirection.RIGHT) {
            halfIndicatorRadius
        } else {
            //we're transitioning from half to full, meaning the final point will be full size
            indicatorRadius - (1 - abs(offset)) * halfIndicatorRadius
        }
        drawIndicator(canvas, startX - xDisplacement, startY, secondCircleScaling, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX - xDisplacement + indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 2, maxIndicators - 3, startX - xDisplacement, startY, indicatorRadius, IndicatorType.UNSELECTED)

        val secondToLastIteratorDisplacementScale: Float = if (scrollDirection == ScrollDirection.RIGHT) {
            // We're ready to draw the circle at its final displacement, so draw a full size one
            indicatorRadius
        } else {
            // We're half way to the end location, so draw a half step point
            indicatorRadius - abs(offset) * halfIndicatorRadius
        }
        drawIndicator(canvas, startX - xDisplacement + (maxIndicators - 2) * indicatorDiameterWithSpacing, startY, secondToLastIteratorDisplacementScale, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX - xDisplacement + (maxIndicators - 1) * indicatorDiameterWithSpacing, startY, indicatorRadius - (1 - offset) * halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + currentPage * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    private fun drawMiddleRightState(canvas: Canvas, currentPage: Float, startX: Float, startY: Float) {

        val xDisplacement = offset * indicatorDiameterWithSpacing

        drawIndicator(canvas, startX - xDisplacement, startY, halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX - xDisplacement + indicatorDiameterWithSpacing, startY, indicatorRadius - offset * halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 2, maxIndicators - 3, startX - xDisplacement, startY, indicatorRadius, IndicatorType.UNSELECTED)

        val secondToLastIteratorDisplacementScale: Float = if (scrollDirection == ScrollDirection.RIGHT) {
            // We're ready to draw the circle at its final displacement, so draw a full size one
            indicatorRadius
        } else {
            // We're half way to the end location, so draw a half step point
            indicatorRadius - abs(offset) * halfIndicatorRadius
        }
        drawIndicator(canvas, startX - xDisplacement + (maxIndicators - 2) * indicatorDiameterWithSpacing, startY, secondToLastIteratorDisplacementScale, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX - xDisplacement + (maxIndicators - 1) * indicatorDiameterWithSpacing, startY, indicatorRadius - (1 - offset) * halfIndicatorRadius, IndicatorType.UNSELECTED)

        // near the last pages the outer circle starts from half size
        val rightOuterCircleScaling: Float = (if (this.currentPage > pageCount - 3) halfIndicatorRadius else 0f) + offset * halfIndicatorRadius
        drawIndicator(canvas, startX - xDisplacement + maxIndicators * indicatorDiameterWithSpacing, startY, rightOuterCircleScaling, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + currentPage * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Half-size circles at both ends mark pages beyond each side; only the selected circle moves
     * here.
     */
    private fun drawMiddleState(canvas: Canvas, currentPage: Float, startX: Float, startY: Float) {

        drawIndicator(canvas, startX, startY, halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 1, maxIndicators - 2, startX, startY, indicatorRadius, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX + (maxIndicators - 1) * indicatorDiameterWithSpacing, startY, halfIndicatorRadius, IndicatorType.UNSELECTED)

        // SELECTED
        drawIndicator(canvas, startX + currentPage * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    private fun drawRightState(canvas: Canvas, currentPage: Float, startX: Float, startY: Float) {
        // The row shifts only while more than maxIndicators-2 pages remain after the current one,
        // i.e. while moving into the RIGHT layout.
        val offsetDisplacement: Float = if (pageCount - 1 - this.currentPage > maxIndicators - 2) offset * indicatorDiameterWithSpacing else 0f
        val leftCircleScaling: Float = when {
            pageCount - 1 - this.currentPage > maxIndicators - 2 && pageCount == maxIndicators + 1 -> halfIndicatorRadius + abs(offset) * halfIndicatorRadius
            else -> halfIndicatorRadius
        }
        drawIndicator(canvas, startX - indicatorDiameterWithSpacing - offsetDisplacement, startY, leftCircleScaling, IndicatorType.UNSELECTED)

        val secondLeftCircleScaling: Float = if (pageCount - 1 - this.currentPage > maxIndicators - 2) {
            //if we are in transition, we need to slowly show the standard 0.5 scale indicator
            halfIndicatorRadius + abs(offset) * halfIndicatorRadius
        } else {
            //otherwise stay at the standard 0.5 scale
            halfIndicatorRadius
        }
        drawIndicator(canvas, startX - offsetDisplacement, startY, secondLeftCircleScaling, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 1, maxIndicators - 3, startX - offsetDisplacement, startY, indicatorRadius, IndicatorType.UNSELECTED)

        //the last 2 circles start at full size i.e indicatorRadius, then move to 0.5 indicator Radius
        val secondToLastIteratorDisplacementScale: Float = if (pageCount - 1 - this.currentPage > maxIndicators - 2) {
            //if we are in transition, we need to start at 1 then move to 0.5
            indicatorRadius - abs(offset) * halfIndicatorRadius
        } else {
            //otherwise stay at 1
            indicatorRadius
        }
        drawIndicator(canvas, startX + (maxIndicators - 2) * indicatorDiameterWithSpacing - offsetDisplacement, startY, secondToLastIteratorDisplacementScale, IndicatorType.UNSELECTED)

        val lastIteratorDisplacementScale: Float = if (pageCount - 1 - this.currentPage > maxIndicators - 2) {
            //if we are in transition, we need to start at 1 then move to 0.5
            indicatorRadius - abs(offset) * halfIndicatorRadius
        } else {
            //otherwise stay at 1
            indicatorRadius
        }
        drawIndicator(canvas, startX + (maxIndicators - 1) * indicatorDiameterWithSpacing - offsetDisplacement, startY, lastIteratorDisplacementScale, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + currentPage * indicatorDiameterWithSpacing, startY, indicatorRadius, IndicatorType.SELECTED)
    }

    private fun drawSelectedIndicator(canvas: Canvas, startX: Float, startY: Float, radius: Float) {
        canvas.drawCircle(startX, startY, radius, selectedPageFill)
    }

    private fun drawUnselectedIndicator(canvas: Canvas, startX: Float, startY: Float, radius: Float) {
        canvas.drawCircle(startX, startY, radius, unselectedPageFill)
    }

    private fun drawUnselectedIndicators(canvas: Canvas, idx: Int, endIndex: Int, startY: Float, startX: Float, offsetDelta: Float) {
        // A fully transparent unselected paint skips the loop.
        if (unselectedPageFill.alpha > 0) {
            for (x in idx..endIndex) {
                canvas.drawCircle(
                    x * indicatorDiameterWithSpacing + startX - offsetDelta,
                    startY,
                    indicatorRadius,
                    unselectedPageFill
                )
            }
        }
    }

    private fun measureHeight(measureSpec: Int): Int {
        var result: Int
        val specSize = View.MeasureSpec.getSize(measureSpec)
        val specMode = View.MeasureSpec.getMode(measureSpec)

        // Set to the max result
        result = ((3 * indicatorDiameter) + paddingTop + paddingBottom).roundToInt()
        when (specMode) {
            View.MeasureSpec.EXACTLY ->
                // We were told how big to be
                result = specSize

            View.MeasureSpec.AT_MOST ->
                // Take the minimum of the maximum result and the size
                result = min(result, specSize)

        }
        return result
    }

    /**
     * Find the minumum size to accomodate for the current padding, for the number of circles being drawn and spacing between the circles
     */
    private fun measureWidth(measureSpec: Int): Int {
        val specSize = View.MeasureSpec.getSize(measureSpec)
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val idealMaxIndicators = pageCount.coerceAtMost(maxIndicators)
        // Width is padding + (n+1)·2r + n·3r, where n = min(pageCount, 5). With r = 4 and 5 pages
        // that gives 108; with 0 pages it is one diameter, 8.
        var result = (paddingLeft + paddingRight + (idealMaxIndicators + 1) * indicatorDiameter + idealMaxIndicators * spacing).roundToInt()
        when (specMode) {
            View.MeasureSpec.EXACTLY ->
                // We were told how big to be
                result = specSize

            View.MeasureSpec.AT_MOST ->
                // Take the minimum of the maximum result and the size
                result = min(result, specSize)

        }
        return result
    }

    private fun updateDrawState(oldPage: Float, newPage: Float) {
        // An old page of -1 jumps straight to RIGHT when the first page shown is one of the last
        // two. The last page takes slot 4 and the one before it slot 3.
        if (oldPage == -1f && newPage >= pageCount - 2) {
            //starting at one of the last pages, so go straight to the right hand state
            drawState = DrawState.RIGHT
            workingPosition = when {
                newPage >= pageCount - 1 -> 4f
                else -> 3f
            }
        } else if (drawState == DrawState.LEFT && scrollDirection == ScrollDirection.RIGHT && newPage >= maxIndicators - 1) {
            drawState = when {
                pageCount > maxIndicators + 1 -> DrawState.MIDDLE_RIGHT
                else -> DrawState.RIGHT
            }
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.RIGHT && newPage >= pageCount - 2) {
            drawState = DrawState.RIGHT
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.LEFT) {
            // Leaving MIDDLE_RIGHT leftwards waits until the page crosses a whole number. Line 384
            // does the same rightwards using ceil.
            if (floor(newPage) != floor(oldPage)) {
                drawState = DrawState.MIDDLE
            }
        } else if (drawState == DrawState.RIGHT && scrollDirection == ScrollDirection.LEFT && pageCount - 1 - newPage >= maxIndicators - 1) {
            drawState = when {
                pageCount > maxIndicators + 1 -> DrawState.MIDDLE_LEFT
                else -> DrawState.LEFT
            }
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.LEFT && newPage <= 1) {
            drawState = DrawState.LEFT
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.RIGHT) {
            if (ceil(newPage) != ceil(oldPage)) {
                drawState = DrawState.MIDDLE
            }
        } else if (drawState == DrawState.MIDDLE && scrollDirection == ScrollDirection.LEFT && positionToDraw < 1) {
            drawState = DrawState.MIDDLE_LEFT
        } else if (drawState == DrawState.MIDDLE && scrollDirection == ScrollDirection.RIGHT && positionToDraw > maxIndicators - 2) {
            drawState = DrawState.MIDDLE_RIGHT
        }
    }

    private fun updateState(oldPage: Float?, newPage: Float?) {
        when {
            // Both null only comes from setPageCount. LEFT is used when the pages exceed the
            // window, ALL otherwise.
            oldPage == null && newPage == null -> drawState = if (pageCount > maxIndicators) {
                DrawState.LEFT
            } else {
                DrawState.ALL
            }
        }
        newPage?.let {
            oldPage?.let {
                // calculate offset amount
                if (pageCount > maxIndicators) {
                    // Equal old and new pages count as a left scroll.
                    if (oldPage < newPage) {
                        // scrolling right
                        scrollDirection = ScrollDirection.RIGHT
                    } else {
                        // scrolling left
                        scrollDirection = ScrollDirection.LEFT
                    }
                    if (scrollDirection == ScrollDirection.RIGHT) {
                        // A page already equal to ceil(newPage) is kept, so a swipe that reverses
                        // direction keeps measuring the offset from the same page. Otherwise the
                        // floor is taken, and the ceil on left scrolls.
                        if (currentSelectedPage != ceil(newPage).toInt()) {
                            currentSelectedPage = floor(newPage).toInt()
                        }
                        // Offset is the fraction past currentSelectedPage. It is positive while
                        // scrolling right (2.3 from page 2 gives 0.3) and negative while scrolling
                        // left (2.7 measured from page 3 gives -0.3), which is why the left-scroll
                        // branches use abs(offset).
                        offset = newPage - (currentSelectedPage)
                    } else {
                        if (currentSelectedPage != floor(newPage).toInt()) {
                            currentSelectedPage = ceil(newPage).toInt()
                        }
                        offset = newPage - (currentSelectedPage)
                    }

                    // Both positions move by the page delta before updateDrawState runs. The
                    // MIDDLE checks there therefore see the unclamped slot leaving
                    // 1..maxIndicators-2, and the clamp only comes afterwards.
                    positionToDraw += newPage - oldPage
                    workingPosition += newPage - oldPage
                    updateDrawState(oldPage, newPage)


                    // While the row scrolls, workingPosition is pulled back one slot once it
                    // passes 4, and reset to 3 at 5 or more. This keeps the selected circle inside
                    // the window while the row moves under it.
                    if (drawState == DrawState.MIDDLE_RIGHT && newPage > maxIndicators - 2 && newPage < pageCount - 2) {
                        if (workingPosition >= 4 && workingPosition < 5) {
                            workingPosition--
                        } else if (workingPosition >= 5) {
                            workingPosition = 3f
                        }

                    } else if (scrollDirection == ScrollDirection.RIGHT && newPage >= pageCount - 2) {
                        // Reaching the second-to-last page from slot 4 or beyond steps back one
                        // slot, which leaves the last slot for the last page.
                        if (floor(newPage) == pageCount - 2f) {
                            if (workingPosition >= 4) {
                                workingPosition -= 1f
                            }
                        }
                    } else if (drawState == DrawState.MIDDLE_LEFT && newPage >= 1) {
                        // Mirrors the right side: a slot of 0 or below moves up one so the
                        // selected circle stays off the half-size edge.
                        if (workingPosition <= 0) {
                            workingPosition += 1f
                        }
                    } else if (scrollDirection == ScrollDirection.LEFT && ceil(newPage) == 1f) {
                        if (workingPosition <= 0) {
                            workingPosition += 1f
                        }
                    }
                    positionToDraw = clampPositionToDraw(workingPosition, newPage)
                } else {
                    // With at most maxIndicators pages, the page number is used directly as the
                    // slot.
                    positionToDraw = newPage
                    workingPosition = newPage
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

        // A corner radius of 1.5 diameters is half the measured height (3r), so at that height the
        // background is a pill. The default fill is fully transparent.
        canvas.drawRoundRect(
            0f,
            0f,
            width,
            height,
            indicatorDiameter * 1.5f,
            indicatorDiameter * 1.5f,
            backgroundFill
        )

        canvas.save()
        // The clip hides the spare circles drawn one step left of slot 0 and at slot
        // maxIndicators, so they only come into view as the offset moves them. With r = 4 and no
        // padding the measured width is 108 and the clip runs from 8 to 100, while slot 0 is
        // centred at 14 and slot 5 at 114.
        canvas.clipRect(indicatorDiameter, 0f, this.width - indicatorDiameter, this.height.toFloat())

        // initial starting points for circles
        val startX = paddingLeft + indicatorRadius + (spacing * 0.5f) + indicatorRadius
        val startY = (paddingTop + indicatorDiameter + indicatorRadius)

        when (drawState) {
            DrawState.ALL -> drawAllIndicators(canvas, positionToDraw, pageCount, startX, startY)
            DrawState.LEFT -> drawLeftState(canvas, positionToDraw, startX, startY)
            DrawState.MIDDLE -> { drawMiddleState(canvas, positionToDraw, startX, startY) }
            DrawState.MIDDLE_RIGHT -> { drawMiddleRightState(canvas, positionToDraw, startX, startY) }
            DrawState.MIDDLE_LEFT -> { drawMiddleLeftState(canvas, positionToDraw, startX, startY) }
            DrawState.RIGHT -> { drawRightState(canvas, positionToDraw, startX, startY) }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Try for a width based on our minimum
        val measuredWidth = measureWidth(widthMeasureSpec)

        // Try for a height based on our minimum
        val measuredHeight = measureHeight(heightMeasureSpec)

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    fun setColours(selectedColour: Int, unselectedColour: Int?, backgroundColour: Int?) {
        selectedPageFill.color = selectedColour
        // Without an unselected colour, the selected colour at a quarter of its alpha is used,
        // e.g. 255 becomes 63 by integer division.
        unselectedPageFill.color = unselectedColour ?: Color.argb(
            Color.alpha(selectedColour) / 4,
            Color.red(selectedColour),
            Color.green(selectedColour),
            Color.blue(selectedColour)
        )
        // A null background leaves the current background colour unchanged.
        backgroundColour?.let {
            backgroundFill.color = it
        }
    }

    // Sets the current visually selected page.
    fun setCurrentPage(page: Float) {
        // updateState must run before currentPage is overwritten. It takes the stored page as the
        // old one, and the draw methods then read this.currentPage as the new real page.
        updateState(currentPage, page)
        currentPage = page
        invalidate()
    }

    // Sets the number of pages to show indicators for
    fun setPageCount(count: Int) {
        pageCount = count
        updateState(null, null)
        // The measured width depends on pageCount. Positions and offset are not reset here.
        requestLayout()
    }
}
