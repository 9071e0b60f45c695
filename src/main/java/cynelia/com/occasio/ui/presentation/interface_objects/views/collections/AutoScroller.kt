/*
 * Auto-scrolls a ConfigurableRecyclerView on the main looper: startAutoScroll posts a runnable
 * that, after autoScrollDuration seconds, steps one page and reschedules itself. A manual scroll
 * reported to pageScrolled stops that chain and posts a resume runnable that restarts it after
 * autoScrollDelay seconds. Both pending runnables are kept in fields so stopAutoScroll can cancel
 * them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView

class AutoScroller(
    private val configurableRecyclerView: ConfigurableRecyclerView,
    private val autoScrollEnabled: Property<*>,
    private val autoScrollDuration: Property<*>,
    private val autoScrollDelay: Property<*>
) : ConfigurableRecyclerView.OnScrollListener {

    private var postManualScrollResumeRunnable: ScrollRunnable? = null
    private var scrollRunnable: ScrollRunnable? = null

    /**
     * Scheduling begins on construction, so the adapter must be set before the first tick, which
     * reads adapter!!.
     */
    init {
        this.startAutoScroll()
    }

    override fun pageScrolled(manuallyScrolled: Boolean) {
        if (manuallyScrolled) {
            this.stopAutoScroll()
            // Drops any earlier pending resume, so only the latest manual scroll decides when
            // scrolling resumes.
            this.postManualScrollResumeRunnable?.cancel()

            val postManualScrollResumeRunnable = ScrollRunnable(object : ScrollRunnable.Listener {
                override fun autoScrollToPosition() {
                    startAutoScroll()
                }
            })
            this.postManualScrollResumeRunnable = postManualScrollResumeRunnable

            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed(postManualScrollResumeRunnable, autoScrollDelay.toMillis())
        }
    }

    fun startAutoScroll() {
        // Cancels the pending tick and resume first, so repeated calls never leave two tick chains
        // live.
        this.stopAutoScroll()

        val scrollRunnable = ScrollRunnable(object : ScrollRunnable.Listener {
            override fun autoScrollToPosition() {
                val count = configurableRecyclerView.adapter!!.itemCount

                if (autoScrollEnabled.toBoolean() && count > 1) {
                    // Steps a page: the target is the next page's last item (as many items past the
                    // last one shown in full as are shown in full, at most the last item), so the
                    // scroll brings the whole page in and the snap aligns its start.
                    val layoutManager = configurableRecyclerView.layoutManager as LinearLayoutManager
                    val last = layoutManager.findLastCompletelyVisibleItemPosition()
                    var position = if (last + 1 < count) {
                        // Example: items 0 to 2 fully visible out of 10 gives min(2*2-0+1, 9) = 5.
                        minOf(2 * last - layoutManager.findFirstCompletelyVisibleItemPosition() + 1, count - 1)
                    } else last + 1
                    // Wraps to the start: with 3 items showing the last, the next position is 0.
                    if (position >= count) {
                        position = 0
                    }
                    configurableRecyclerView.autoScrollToPosition(position)
                    // Rescheduling happens only here, so once auto-scroll is disabled or the list
                    // has one item the chain stops until startAutoScroll is called again.
                    startAutoScroll()
                }
            }
        })
        this.scrollRunnable = scrollRunnable

        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(scrollRunnable, autoScrollDuration.toMillis())
    }

    fun stopAutoScroll() {
        this.scrollRunnable?.cancel()
        this.postManualScrollResumeRunnable?.cancel()
    }

    companion object {
        private fun Property<*>.toBoolean(): Boolean {
            // A missing value counts as disabled.
            return (this.getValue() as Bool?)?.value ?: false
        }

        // Property value is in seconds
        private fun Property<*>.toMillis(): Long {
            // A missing value gives 0, so the runnable is posted with no delay; 3 seconds gives
            // 3000.
            return ((this.getValue() as Number?)?.toLong() ?: 0L) * 1000
        }
    }

    private class ScrollRunnable(private val listener: Listener) : Runnable {

        interface Listener {
            fun autoScrollToPosition()
        }

        private var cancelled: Boolean = false

        /**
         * Only sets a flag; the Handler still runs the post, which then does nothing.
         */
        fun cancel() {
            cancelled = true
        }

        override fun run() {
            if (!cancelled) {
                listener.autoScrollToPosition()
            }
        }

    }
}
