/*
 * Flattens the items of several replicatable objects into one position-indexed list for a
 * recycling adapter. Each position maps to the object that owns it, whose index in
 * mReplicatableObjects serves as the view type, and to the item's sub-position within that object.
 * A CacheObserver rebuilds this mapping by walking every object's items; its cacheEquals returns
 * false, so a rebuilt cache never compares equal to the old one, and the change hook notifies
 * observers through mUpdateManager. All position getters read the current cache, and view holders
 * are created either unbound by view type or bound by position.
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

public final class RecyclingReplicatableCollection<P extends IObjectProperties> implements UpdatingType {
    private final UpdateManager mUpdateManager = new UpdateManager();
    /**
     * List order fixes the view type numbers, since an object's index here is its view type.
     */
    private final List<ReplicatableObject> mReplicatableObjects = new ArrayList<>();
    private final CacheObserver<Cache<P>> mObjectObserver = new CacheObserver<Cache<P>>() {

        @Override
        protected boolean cacheEquals(@NonNull Cache<P> objects, @NonNull Cache<P> t1) {
            // Returning false means no two caches compare as equal, whatever their contents.
            return false;
        }

        @Override
        protected Cache<P> updateCache(IUpdatables updatables) {
            List<Cache.ItemHolder> cacheList = new ArrayList<>();
            // Example: object 0 with 2 items and object 1 with 3 items give positions 0..4 as
            // (0,0), (0,1), (1,0), (1,1), (1,2). An object with zero items adds no positions.
            for (int viewType = 0, nObjects = mReplicatableObjects.size(); viewType < nObjects; viewType++) {
                ReplicatableObject object = mReplicatableObjects.get(viewType);
                for (int viewTypeSubPosition = 0, nItems = object.numberOfItems(); viewTypeSubPosition < nItems; viewTypeSubPosition++) {
                    cacheList.add(new Cache.ItemHolder(object, viewType, viewTypeSubPosition));
                }
            }

            // Every replicatable object goes into updatables, including ones that contributed no
            // items.
            updatables.addAll(mReplicatableObjects);
            return new Cache<>(cacheList);
        }

        @Override
        protected void cacheChangedUpdate() {
            mUpdateManager.notifyObservers();
        }
    };

    public RecyclingReplicatableCollection(ViewContextContainer viewContextContainer, ReplicatableCollectionProperties<P> properties, IObjectProperties parent) {
        // One object per child properties entry, in the same order, so view types follow the order
        // of the definitions.
        for (ReplicatableObjectProperties p : properties.mReplicatableObjectProperties)
            mReplicatableObjects.add(p.construct(viewContextContainer, parent));
    }

    public ReplicatableObject.ViewHolder createViewHolderForType(int viewType) {
        // viewType must be a valid index into mReplicatableObjects, otherwise List.get throws
        // IndexOutOfBoundsException.
        return mReplicatableObjects.get(viewType).createViewHolder();
    }

    public int getCorrectPosition(int position) {
        // Converts a flat position to the item's index inside its owning object; in the example
        // above, position 3 gives 1.
        return Cache.viewTypeSubPositionAt(mObjectObserver.getCache(), position);
    }

    public int getItemViewType(int position) {
        // In the example above, position 3 gives view type 1 and position 1 gives view type 0.
        return Cache.itemViewTypeAt(mObjectObserver.getCache(), position);
    }

    public int getNumberOfItems() {
        // Total item count across all objects, for example 2 + 3 = 5.
        return Cache.numberOfItemsIn(mObjectObserver.getCache());
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    public void initViewHolderAtIndex(ReplicatableObject.ViewHolder viewHolder, int position) {
        // Binding uses only the item's sub-position; nothing here checks that the holder was
        // created for this position's view type.
        Cache.bindViewHolderAt(mObjectObserver.getCache(), viewHolder, position);
    }

    public ReplicatableObject replicatableObject(int position) {
        return Cache.replicatableObjectAt(mObjectObserver.getCache(), position);
    }

    public ReplicatableObject.ViewHolder createViewHolderForType(int viewType, int position) {
        // The result depends only on position: the owning object creates a holder already bound to
        // the item's sub-position.
        return Cache.boundViewHolderAt(mObjectObserver.getCache(), position);
    }


    /**
     * An immutable snapshot of the flat mapping; each entry describes one position.
     */
    private static class Cache<P extends IObjectProperties> {

        private final List<ItemHolder> objects;

        private Cache(List<ItemHolder> objects) {
            this.objects = objects;
        }

        private int getViewTypeSubPosition(int position) {
            return ItemHolder.getViewTypeSubPosition(objects.get(position));
        }

        private int getItemViewType(int position) {
            return ItemHolder.getViewType(objects.get(position));
        }

        private int getNumberOfItems() {
            return objects.size();
        }

        private void initViewHolderAtIndex(ReplicatableObject.ViewHolder viewHolder, int position) {
            objects.get(position).initViewHolderAtIndex(viewHolder);
        }

        private ReplicatableObject replicatableObject(int position) {
            return ItemHolder.getReplicatableObject(objects.get(position));
        }

        private ReplicatableObject.ViewHolder createBoundViewHolder(int index) {
            return objects.get(index).createBoundViewHolder();
        }

        /**
         * Static accessors delegate to the instance methods; each index must lie in 0..size-1, or
         * List.get throws.
         */
        static int viewTypeSubPositionAt(Cache cache, int index) {
            return cache.getViewTypeSubPosition(index);
        }

        static int itemViewTypeAt(Cache cache, int index) {
            return cache.getItemViewType(index);
        }

        static int numberOfItemsIn(Cache cache) {
            return cache.getNumberOfItems();
        }

        static void bindViewHolderAt(Cache cache, ReplicatableObject.ViewHolder viewHolder, int index) {
            cache.initViewHolderAtIndex(viewHolder, index);
        }

        static ReplicatableObject.ViewHolder boundViewHolderAt(Cache cache, int index) {
            return cache.createBoundViewHolder(index);
        }

        static ReplicatableObject replicatableObjectAt(Cache cache, int index) {
            return cache.replicatableObject(index);
        }

        /**
         * One flat position: the owning object, its view type index, and the item's index within
         * that object.
         */
        private static class ItemHolder {
            private final ReplicatableObject replicatableObject;
            private final int viewType;
            private final int viewTypeSubPosition;

            private ItemHolder(ReplicatableObject replicatableObject, int viewType, int viewTypeSubPosition) {
                this.replicatableObject = replicatableObject;
                this.viewType = viewType;
                this.viewTypeSubPosition = viewTypeSubPosition;
            }

            static int getViewType(ItemHolder item) {
                return item.viewType;
            }

            static int getViewTypeSubPosition(ItemHolder item) {
                return item.viewTypeSubPosition;
            }

            static ReplicatableObject getReplicatableObject(ItemHolder item) {
                return item.replicatableObject;
            }

            public ReplicatableObject.ViewHolder createBoundViewHolder() {
                // Creates a new holder that the owning object has already bound to this item.
                return replicatableObject.createBoundViewHolder(viewTypeSubPosition);
            }

            public void initViewHolderAtIndex(ReplicatableObject.ViewHolder viewHolder) {
                // Rebinds an existing holder to this item's sub-position instead of creating a new
                // one.
                viewHolder.bind(viewTypeSubPosition);
            }
        }
    }

}
