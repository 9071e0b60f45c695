package cynelia.com.occasio.ui.presentation.widgets;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

/**
 * Snaps a grid by pages: a page is rowSize lines of columnSize items, and a fling moves at most one
 * page. The start of a page's first line is aligned with the start of the list.
 */
public class PaginatedSnapHelper extends SnapHelper {

    private final ColumnDirectionalSize viewsPerPage;

    public PaginatedSnapHelper(ColumnDirectionalSize viewsPerPage) {
        this.viewsPerPage = viewsPerPage;
    }

    private int itemsPerLine() {
        return viewsPerPage.getColumnSize();
    }

    private int itemsPerPage() {
        return itemsPerLine() * viewsPerPage.getRowSize();
    }

    private static OrientationHelper helperFor(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        final int[] distance = new int[2];
        final OrientationHelper helper = helperFor(layoutManager);
        final int offset = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();

        if (layoutManager.canScrollHorizontally()) {
            distance[0] = offset;
        } else {
            distance[1] = offset;
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        final float pageIndex = findPageIndex(layoutManager);

        // At the end of the list a short last page stays as it is: snapping would pull it back a page.
        if (pageIndex < 0 || ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        return layoutManager.findViewByPosition(Math.round(pageIndex) * itemsPerPage());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final float pageIndex = findPageIndex(layoutManager);
        final int itemCount = layoutManager.getItemCount();

        if (pageIndex < 0 || itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        final int page = velocity > 0 ? (int) Math.floor(pageIndex) + 1 : (int) Math.floor(pageIndex);

        return Math.min(Math.max(page, 0) * itemsPerPage(), itemCount - 1);
    }

    /**
     * The page shown at the start of the list, with the part of the page scrolled past as the
     * fraction: 1.5 is half way from the second page to the third. -1 when nothing is laid out.
     */
    public float findPageIndex(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return -1;
        }

        final int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        final View view = position == RecyclerView.NO_POSITION ? null : layoutManager.findViewByPosition(position);

        if (view == null) {
            return -1;
        }

        final OrientationHelper helper = helperFor(layoutManager);
        final int size = helper.getDecoratedMeasurement(view);
        final float scrolledPast = size > 0
                ? (float) (helper.getStartAfterPadding() - helper.getDecoratedStart(view)) / size
                : 0f;
        final float line = position / itemsPerLine() + scrolledPast;

        return line / viewsPerPage.getRowSize();
    }
}
