/*
 * Builds record collections of one entity from JSON. Definition reads the entity name when it is
 * created. construct then looks up the entity and turns each member ID into a record through the
 * database, logging and skipping IDs it cannot find. setAll notifies mUpdateManager only when the
 * contents actually change. immutableCollection registers the collection with the caller's
 * updatables and returns a Generic snapshot, so that snapshot cannot search and has no user
 * collection.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection of records of one entity, listed by ID in the collection's definition.
 */
public final class StaticRecordCollection extends MutableCollection<Record> implements UpdatingType, RecordCollection {
    public static class Definition implements RecordCollection.Definition {
        private final String entityName;

        /**
         * Any failure reading "entity" becomes a JSONException with a fixed message, and the
         * original exception is not attached.
         */
        public Definition(JSONObject data) throws JSONException {
            try {
                this.entityName = data.getString("entity");
            } catch (Exception e) {
                throw new JSONException("Entity name missing or invalid");
            }
        }

        private Collection<Record> getRecords(JSONObject data, Database database, String entityName) throws JSONException {
            // Throws JSONException if "members" is missing or is not an array.
            JSONArray members = data.getJSONArray("members");
            List<RecordIdentifier.IDType> identifiers = RecordIdentifier.IDType.identifierArrayFromJson(members);
            List<Record> records = new ArrayList<Record>();
            // Records keep the members' order minus the missing ones. For example, three IDs where
            // the second is not in the database give two records and one verbose log line.
            for (RecordIdentifier.IDType identifier : identifiers) {
                Record record = database.getRecord(entityName, identifier);
                if (record != null)
                    records.add(record);
                else
                    Log.v(TAG, String.format("WARNING! Can't find %s with ID %s in static member collection", entityName, identifier.toString()));
            }
            return records;
        }

        @Override
        public StaticRecordCollection construct(@NonNull String name, @NonNull Database database, JSONObject data) {
            try {
                // Null data, or an unknown entity, becomes a JSONException that sneakyThrow lets
                // out of this undeclared method.
                if (data == null)
                    throw new JSONException("Needs data to construct Static Record Collection: " + entityName + " with collection name: " + name);
                Entity entity = database.getEntity(entityName);
                if (entity == null)
                    throw new JSONException("No such entity exists: " + entityName);
                Collection<Record> records = getRecords(data, database, entityName);
                return new StaticRecordCollection(entity, records);
            } catch (JSONException e) {
                // sneakyThrow throws by itself and never returns; the throw statement here only
                // satisfies the compiler.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // With erasure the cast is unchecked, so the original exception object is thrown
            // unchanged.
            throw (T) thrown;
        }
    }
    /**
     * Hides RecordCollection.TAG, so the Definition's log warnings use this tag.
     */
    private static final String TAG = "StaticRecordCollection";

    public static final String TYPE = "SCollection";
    private final Entity mEntity;

    private final UpdateManager mUpdateManager = new UpdateManager();

    public StaticRecordCollection(Entity entity, Collection<Record> values) {
        super(values);
        mEntity = entity;
    }

    @Override
    public boolean setAll(Collection<Record> r) {
        boolean changed = super.setAll(r);
        if (changed)
            mUpdateManager.notifyObservers();
        return changed;
    }

    @Override
    public boolean equals(Object other) {
        // Only another StaticRecordCollection can be equal.
        return other instanceof StaticRecordCollection && contentEquals((StaticRecordCollection) other);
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
        // This collection is its own UpdatingType, so later setAll changes reach the caller
        // through mUpdateManager.
        updatables.add(this);
        // A Generic snapshot: no search, and no user collection attached.
        return new ImmutableCollection<>(getValues());
    }
}
