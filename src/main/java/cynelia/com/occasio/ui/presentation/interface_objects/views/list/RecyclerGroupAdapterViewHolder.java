/*
 * A RecyclerView view holder whose item view is a RecyclerListCell and which also carries the
 * matching ReplicatableObject view holder, so an adapter reaches both from one holder.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;

public class RecyclerGroupAdapterViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerListCell recyclerListCell;
    private final ReplicatableObject.ViewHolder replicatableObjectViewHolder;

    public RecyclerGroupAdapterViewHolder(RecyclerListCell recyclerListCell, ReplicatableObject.ViewHolder replicatableObjectViewHolder) {
        // The cell itself is handed to RecyclerView as this holder's item view.
        super(recyclerListCell);
        this.recyclerListCell = recyclerListCell;
        this.replicatableObjectViewHolder = replicatableObjectViewHolder;
    }

    public RecyclerListCell getRecyclerListCell() {
        return recyclerListCell;
    }

    public ReplicatableObject.ViewHolder getReplicatableObjectViewHolder() {
        return replicatableObjectViewHolder;
    }
}
