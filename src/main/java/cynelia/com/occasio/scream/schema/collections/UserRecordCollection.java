/*
 * Holds records of one entity that the user can edit, starting empty when built from a Definition.
 * addAll, remove and setAll, and so also move, call changed() only when they really alter the
 * contents, and changed() saves through the schema before notifying observers. immutableCollection
 * registers this collection with the caller's updatables. It returns a snapshot tied to this
 * collection, so the snapshot's getUserRecordCollection returns it and parceling stores
 * getCollectionName.
 */
package cynelia.com.occasio.scream.schema.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-editable record collection that is saved through the schema whenever it changes.
 */
public final class UserRecordCollection extends MutableCollection<Record> implements RecordCollection, UpdatingType {
    public static class Definition implements RecordCollection.Definition {
        private final String entityName;

        public Definition(JSONObject data) {
            // A missing "entity" key does not throw here; the name is checked only when construct
            // looks up the entity.
            this.entityName = data.optString("entity");
        }

        @Override
        public UserRecordCollection construct(@NonNull String name, @NonNull Database database, JSONObject data) {
            // The data argument is ignored; each call builds a new, empty collection.
            return new UserRecordCollection(name, entityName, database);
        }
    }

    private final String mCollectionName;
    private final Entity mEntity;

    private final UpdateManager mUpdateManager = new UpdateManager();

    /**
     * Package-private, for building with initial records and an entity that is already resolved.
     */
    UserRecordCollection(String collectionName, Entity entity, Collection<Record> values) {
        super(values);
        mCollectionName = collectionName;
        mEntity = entity;
    }

    private UserRecordCollection(String collectionName, String entityName, Database database) {
        super();
        mCollectionName = collectionName;
        mEntity = database.getEntity(entityName);
        // An unknown entity becomes a JSONException thrown out of this constructor undeclared.
        if (mEntity == null)
            throw sneakyThrow(new JSONException("Entity name missing, invalid or no such entity exists: " + entityName));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With erasure the cast is unchecked, so the checked exception is thrown as it is.
        throw (T) thrown;
    }

    @Override
    public boolean addAll(Collection<Record> r) {
        // An addAll that changes nothing, such as an empty input, neither saves nor notifies.
        boolean changed = super.addAll(r);
        if (changed)
            changed();
        return changed;
    }

    /**
     * Runs after every successful mutation. It saves all user collections through the schema, then
     * calls mUpdateManager.notifyObservers().
     */
    private void changed() {
        saveCollection();
        mUpdateManager.notifyObservers();
    }

    @Override
    public boolean equals(Object other) {
        // Only another UserRecordCollection can be equal.
        return other instanceof UserRecordCollection && contentEquals((UserRecordCollection) other);
    }

    public String getCollectionName() {
        return mCollectionName;
    }

    @Override
    public Entity getEntity() {
        return mEntity;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    @Override
    public ImmutableCollection<Record> immutableCollection(IUpdatables updatables) {
        // Registering first means the caller is notified of later edits. The snapshot keeps this
        // collection as its source.
        updatables.add(this);
        return ImmutableCollection.construct(this, getValues());
    }

    public void move(int fromIndex, int toIndex) {
        // The insert index refers to the list after the removal. For example, [a, b, c] with
        // move(0, 2) becomes [b, c] and then [b, c, a]. setAll then compares with the current
        // contents and saves and notifies only if they differ.
        List<Record> records = getValues();
        records.add(toIndex, records.remove(fromIndex));
        setAll(records);
    }

    @Override
    public Record remove(int index) {
        // Only a non-null removed record triggers a save and a notify.
        Record removed = super.remove(index);
        if (removed != null)
            changed();
        return removed;
    }

    private void saveCollection() {
        BaseOccasioApplication.getSchema().saveUserCollections();
    }

    @Override
    public boolean setAll(Collection<Record> r) {
        // Saves and notifies only when super.setAll reports a change.
        boolean changed = super.setAll(r);
        if (changed)
            changed();
        return changed;
    }
}
