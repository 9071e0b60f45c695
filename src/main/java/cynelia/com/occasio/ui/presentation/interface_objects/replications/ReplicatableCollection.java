/*
 * Builds one bound view holder for every item of every replicatable object, in object order, and
 * keeps the resulting list as the cache of a CacheObserver. Unlike the recycling variant, the
 * cache holds the view holders themselves, so callers index straight into it. cacheEquals compares
 * old and new lists with List.equals, which decides whether a rebuild counts as a change. The
 * cacheChangedUpdate hook notifies observers through mUpdateManager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.ViewContextContainer;

import java.util.ArrayList;
import java.util.List;

public final class ReplicatableCollection<P extends IObjectProperties> implements UpdatingType {
    private final UpdateManager mUpdateManager = new UpdateManager();
    private final List<ReplicatableObject> mReplicatableObjects = new ArrayList<>();
    private final CacheObserver<List<ReplicatableObject.ViewHolder>> mObjectObserver = new CacheObserver<List<ReplicatableObject.ViewHolder>>() {

        @Override
        protected boolean cacheEquals(@NonNull List<ReplicatableObject.ViewHolder> viewHolders, @NonNull List<ReplicatableObject.ViewHolder> list) {
            // List.equals needs the same size and pairwise-equal elements, so the result depends
            // on how ViewHolder defines equals.
            return viewHolders.equals(list);
        }

        @Override
        protected List<ReplicatableObject.ViewHolder> updateCache(IUpdatables updatables) {
            List<ReplicatableObject.ViewHolder> replicatedObjects = new ArrayList<>();
            for (int kk = 0, N = mReplicatableObjects.size(); kk < N; kk++) {
                ReplicatableObject object = mReplicatableObjects.get(kk);
                for (int jj = 0, n = object.numberOfItems(); jj < n; jj++) {
                    // Every rebuild creates fresh bound holders; objects with 2 and 3 items yield
                    // 5 holders, where indexes 0..1 belong to the first object.
                    replicatedObjects.add(object.createBoundViewHolder(jj));
                }
            }

            // All objects are added to updatables, even those with no items.
            updatables.addAll(mReplicatableObjects);
            return replicatedObjects;
        }

        @Override
        protected void cacheChangedUpdate() {
            mUpdateManager.notifyObservers();
        }
    };

    public ReplicatableCollection(ViewContextContainer viewContextContainer, ReplicatableCollectionProperties<P> properties, IObjectProperties parent) {
        // One replicatable object per child properties entry, kept in definition order.
        for (ReplicatableObjectProperties p : properties.mReplicatableObjectProperties)
            mReplicatableObjects.add(p.construct(viewContextContainer, parent));
    }

    public int getNumberOfItems() {
        return mObjectObserver.getCache().size();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    public ReplicatableObject.ViewHolder viewHolderAtIndex(int index) {
        // index must be below getNumberOfItems(), or List.get throws IndexOutOfBoundsException.
        return mObjectObserver.getCache().get(index);
    }
}
