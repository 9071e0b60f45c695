/*
 * Defines the shape shared by record collections: the entity they hold, a snapshot as an
 * ImmutableCollection taken with the caller's updatables, and a Definition factory that builds a
 * collection from a name, a database and JSON data.
 */
package cynelia.com.occasio.scream.schema.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONObject;

public interface RecordCollection {
    static final String TAG = "RecordCollection";

    public Entity getEntity();

    /**
     * The implementations shown add themselves to updatables before returning the snapshot, so the
     * caller is told of later changes.
     */
    ImmutableCollection<Record> immutableCollection(IUpdatables updatables);

    public interface Definition {
        /**
         * StaticRecordCollection uses the data; UserRecordCollection ignores it.
         */
        RecordCollection construct(@NonNull String name, @NonNull Database database, JSONObject data);
    }
}
