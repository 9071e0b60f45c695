/*
 * Converts each child ObjectDefinition into ReplicatableObjectProperties through
 * ReplicatableObjectConstructor, keeping the order in which the children are iterated. construct
 * then builds a RecyclingReplicatableCollection from that list.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import android.util.Log;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.view_context.ViewContextContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReplicatableCollectionProperties<P extends IObjectProperties> {
    /**
     * Package-private so the collection constructors can read it; its order fixes each object's
     * view type.
     */
    final List<ReplicatableObjectProperties> mReplicatableObjectProperties = new ArrayList<>();

    public ReplicatableCollectionProperties(Collection<ObjectDefinition> children) {
        // Null children are logged rather than thrown, which leaves the list empty, so a
        // collection built from it has zero items.
        if (children != null)
            for (ObjectDefinition d : children)
                mReplicatableObjectProperties.add(ReplicatableObjectConstructor.init(d));
        else
            Log.e("ReplicatableCollectionP", "Children is null");
    }


    public RecyclingReplicatableCollection<P> construct(ViewContextContainer viewContextContainer, IObjectProperties parent) {
        // Always builds the recycling variant and passes this instance as the properties it reads.
        return new RecyclingReplicatableCollection<>(viewContextContainer, this, parent);
    }
}
