/*
 * Presents an object definition at most once. A single view holder is built in the constructor
 * against the given container and returned for every position. The item count is 1 while the
 * cached visibility is true and 0 otherwise, and each change in visibility posts the update
 * manager so that listeners can recount.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class OneReplicatableObject<P extends IObjectProperties> implements ReplicatableObject {
	/**
	 * The one holder returned by both creation methods; its context is fixed at construction, so
	 * bind has nothing to change.
	 */
	private final ViewHolder objectProperties;
	private final UpdateManager mUpdateManager = new UpdateManager();

	public OneReplicatableObject(ViewContextContainer viewContextContainer, OneReplicatableObjectProperties properties, IObjectProperties parent) {
		final ObjectDefinition objectDefinition = properties.objectDefinition;

		objectProperties = new ViewHolder(objectDefinition.init(viewContextContainer, parent)) {
			@Override
			public void bind(final int position) {
				// Nothing needs to happen!
			}
		};
	}

	@Override
	public ViewHolder createBoundViewHolder(int position) {
		return objectProperties;
	}

	@Override
	public ViewHolder createViewHolder() {
		return objectProperties;
	}

	@Override
	public UpdateManager getUpdateManager() {
		return mUpdateManager;
	}

	@Override
	public int numberOfItems() {
		// A cached visibility of null or false both give 0 items.
		return Boolean.TRUE.equals(visibilityObserver.getCache()) ? 1 : 0;
	}

	private final CacheObserver<Boolean> visibilityObserver = new CacheObserver<Boolean>() {
		@Override
		protected Boolean updateCache(final IUpdatables updatables) {
			// Visibility is read from the holder's own initialized properties.
			return Property.isTrue(objectProperties.properties().getVisible(), updatables);
		}

		@Override
		protected boolean cacheEquals(@NonNull final Boolean oldCache, @NonNull final Boolean newCache) {
			return oldCache == newCache;
		}

		@Override
		protected void cacheChangedUpdate() {
			mUpdateManager.postUpdate();
		}
	};
}
