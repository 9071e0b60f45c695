/*
 * Extends a threshold-based RecyclerView with optional page snapping and two callbacks. One
 * reports the page index on each scroll, and the other reports when scrolling stops and whether a
 * user caused it. setViewsPerPage builds the PaginatedSnapHelper and setScrollType picks the mode,
 * and both re-run initPagination to attach or detach it. mWasAutoPaged is set by
 * autoScrollToPosition and cleared by every touch dispatch, so the idle callback can tell
 * programmatic paging from user scrolls.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

public final class ConfigurableRecyclerView extends ThresholdRecyclerView {
    private static final String TAG = "ConfigurableRecyclerV";
    private OnPageChangedListener mOnPageChangedListener;
    private OnScrollListener mOnScrollListener;
    private PaginatedSnapHelper mPaginatedSnapHelper;
    private CollectionScrollMode mScrollMode;
    /**
     * True from autoScrollToPosition until the next dispatched touch event; read when scrolling
     * goes idle.
     */
    private boolean mWasAutoPaged = false;

    public ConfigurableRecyclerView(Context context) {
        super(context);
        init();
    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mOnScrollListener != null) {
                        // userAction is true unless the scroll that just stopped began with
                        // autoScrollToPosition and no touch came after it.
                        mOnScrollListener.pageScrolled(!mWasAutoPaged);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The helper is used without a null check, so setViewsPerPage must run before the
                // first scroll callback or this throws NullPointerException.
                float pageIndex = mPaginatedSnapHelper.findPageIndex(recyclerView.getLayoutManager());
                // A -1 from findPageIndex means no page was found, and that case is not forwarded
                // to the listener.
                if (mOnPageChangedListener != null && pageIndex != -1) {
                    mOnPageChangedListener.pageShowing(pageIndex);
                }
            }
        });
    }

    private void initPagination() {
        // With no helper yet, a mode set earlier is held in mScrollMode and applied once
        // setViewsPerPage creates the helper.
        if (mPaginatedSnapHelper != null) {
            // Snapping attaches for any mode other than Continuous. Continuous or a null mode
            // detaches.
            if (mScrollMode != null && mScrollMode != CollectionScrollMode.Continuous) {
                mPaginatedSnapHelper.attachToRecyclerView(this);
            } else {
                mPaginatedSnapHelper.attachToRecyclerView(null);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // the saved state is discarded
        super.onRestoreInstanceState(null);
    }

    public int getCurrentPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // Gives the first fully visible item; if none is fully visible the linear manager
            // returns RecyclerView.NO_POSITION, which is -1.
            return ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        // Layout managers that are not linear also give -1.
        return -1;
    }

    public void setViewsPerPage(ColumnDirectionalSize size) {
        if (mPaginatedSnapHelper != null) {
            // detach the previous snap helper before replacing it
            mPaginatedSnapHelper.attachToRecyclerView(null);
        }

        // Each call builds a fresh helper for the new size, and initPagination then re-attaches it
        // according to the current mode.
        mPaginatedSnapHelper = new PaginatedSnapHelper(size);
        initPagination();
    }

    public void setScrollType(CollectionScrollMode scrollMode) {
        mScrollMode = scrollMode;
        initPagination();
    }

    public void autoScrollToPosition(int newPosition) {
        smoothScrollToPosition(newPosition);
        // The flag stays set until the next touch, so the idle callback for this scroll reports
        // userAction as false.
        mWasAutoPaged = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch clears the flag, including one that starts no scroll, so later scrolls count
        // as user driven.
        mWasAutoPaged = false;
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener OnScrollListener) {
        mOnScrollListener = OnScrollListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onpageChangedListener) {
        mOnPageChangedListener = onpageChangedListener;
    }

    public interface OnPageChangedListener {
        void pageShowing(float pageIndex);
    }

    public interface OnScrollListener {
        void pageScrolled(boolean userAction);
    }

}
