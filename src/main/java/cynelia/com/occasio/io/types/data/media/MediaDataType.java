/*
 * Base for data values that name a media item by a string key and fetch that item lazily from
 * MediaRepository. The constructor subscribes an observer to UpdateNotifier under the key. When
 * that observer fires, the cached item is dropped and this object's own UpdateManager observers
 * are told, so the next loadItem call fetches the item again.
 */
package cynelia.com.occasio.io.types.data.media;

import storage.MediaRepository;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.UpdateNotifier;

import java.util.Set;

public abstract class MediaDataType implements Type.Data, UpdatingType {

    public final String key;
    private MediaItem mediaItem;
    private final UpdateManager updateManager = new UpdateManager();
    /**
     * Field initializers run before the constructor body, so this observer already exists when the
     * constructor registers it.
     */
    private final DetailedObserver<Set<String>> observer = new DetailedObserver<Set<String>>() {
        @Override
        protected void update(Set<String> strings) {
            resetItem();
            getUpdateManager().notifyObservers();
        }
    };

    protected MediaDataType(String key) {
        this.key = key;
        UpdateNotifier.getInstance().register(observer, key);
    }

    protected void resetItem() {
        mediaItem = null;
    }

    /**
     * Adds this object to the caller's updates before returning, even when the item is cached. The
     * item is fetched only while the cache is null, so a null result from findItem is looked up
     * again on the next call.
     */
    protected MediaItem loadItem(IUpdatables updates) {
        updates.add(this);
        if (mediaItem == null) {
            mediaItem = MediaRepository.findItem(key);
        }
        return mediaItem;
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(key);
    }
}
