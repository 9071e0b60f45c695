package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose rows are an optional header, the content rows and an optional footer. Subclasses
 * work with indices inside each section; the content view types are their own and never collide
 * with the header and footer types.
 */
public abstract class HeaderFooterRecyclerViewAdapter<CVH extends RecyclerView.ViewHolder, HVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * RecyclerView asks for a row's view type right before it creates a holder for that row, so
     * the content index last asked about is the row the next content holder is made for.
     */
    private int lastContentIndexGuess = 0;

    @Override
    public final int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public final int getItemViewType(final int position) {
        final int headerCount = getHeaderItemCount();
        final int contentCount = getContentItemCount();

        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }
        if (position < headerCount + contentCount) {
            lastContentIndexGuess = position - headerCount;
            return getContentItemViewType(lastContentIndexGuess);
        }
        return VIEW_TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderItemViewHolder(parent);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterItemViewHolder(parent);
        }
        return onCreateContentItemViewHolder(parent, lastContentIndexGuess, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int headerCount = getHeaderItemCount();
        final int contentCount = getContentItemCount();

        if (position < headerCount) {
            onBindHeaderItemViewHolder((HVH) holder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder((CVH) holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder((FVH) holder, position - headerCount - contentCount);
        }
    }

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getFooterItemCount();

    protected abstract int getContentItemViewType(int index);

    protected abstract HVH onCreateHeaderItemViewHolder(ViewGroup parent);

    protected abstract FVH onCreateFooterItemViewHolder(ViewGroup parent);

    protected abstract CVH onCreateContentItemViewHolder(ViewGroup parent, int index, Integer viewType);

    protected abstract void onBindHeaderItemViewHolder(HVH holder, int index);

    protected abstract void onBindContentItemViewHolder(CVH holder, int index);

    protected abstract void onBindFooterItemViewHolder(FVH holder, int index);
}
