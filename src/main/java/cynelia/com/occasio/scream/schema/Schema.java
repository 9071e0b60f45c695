/*
 * Builds the data model at construction: entities first, then their relations, then the bundle
 * records, then the collections. Relations come second because they need every entity to exist.
 * Records live in one map per entity keyed by RecordIdentifier, so bundle and user records with
 * the same id coexist. Every load creates all its records before resolving links in a second pass,
 * so links may point forward. User data is read by a separate call to loadUserData. It is written
 * as a snapshot taken on the calling thread, with the file write queued on one background thread.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.DataManager;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data model: the entities of Occasio.json, their records (from the data bundle and from the
 * user) and the named collections. User records and user collections are kept in one JSON file in
 * the app's storage.
 */
public final class Schema implements Database {
    private static final String TAG = "Schema";
    static final String USER_DATA_FILE = "user_data.json";

    /**
     * Collection "type" -> how its definition is read. A collection without a type is static.
     */
    private static final String USER_COLLECTION = "UCollection";
    private static final String DYNAMIC_COLLECTION = "DCollection";

    /**
     * Keeps Occasio.json order, which findRecord and reloadBundleRecords follow.
     */
    private final Map<String, Entity> entities = new LinkedHashMap<>();
    /**
     * Entity name -> that entity's records; every entity gets an inner LinkedHashMap in the
     * constructor, kept in insertion order.
     */
    private final Map<String, Map<RecordIdentifier, Record>> records = new HashMap<>();
    private final Map<String, RecordCollection> collections = new LinkedHashMap<>();
    /**
     * One worker thread, so queued writes run one at a time in submission order and a later
     * snapshot overwrites an earlier one.
     */
    private final ExecutorService saver = Executors.newSingleThreadExecutor();
    /**
     * True while loadUserData runs, so saveUserCollections called during the load writes nothing.
     */
    private boolean loadingUserData = false;

    public Schema(final JSONObject entitiesJson, final JSONArray collectionsJson) throws JSONException {
        for (final Iterator<String> it = entitiesJson.keys(); it.hasNext(); ) {
            final String name = it.next();
            entities.put(name, new Entity(name, entitiesJson.getJSONObject(name)));
            records.put(name, new LinkedHashMap<>());
        }
        // A second pass because a relation resolves its target entity by name, and that entity may
        // come later in the JSON.
        for (final Entity entity : entities.values()) {
            final JSONObject entityJson = entitiesJson.getJSONObject(entity.getName());
            if (entityJson.has("relations"))
                entity.loadRelations(entityJson, this);
        }

        try {
            loadBundleRecords(DataManager.getInstance().readBundleRecords());
        } catch (final ManifestUnloadableException e) {
            // A manifest that cannot be loaded fails the constructor as a JSONException, so
            // callers handle one exception type.
            throw new JSONException(e);
        }

        for (int i = 0; i < collectionsJson.length(); i++) {
            final JSONObject collectionJson = collectionsJson.getJSONObject(i);
            final String name = collectionJson.getString("name");
            // A later collection with the same name replaces the earlier one.
            collections.put(name, definitionOf(collectionJson).construct(name, this, collectionJson));
        }
    }

    private static RecordCollection.Definition definitionOf(final JSONObject collectionJson) throws JSONException {
        // A missing type reads as the static type; an unknown type fails the whole construction.
        switch (collectionJson.optString("type", StaticRecordCollection.TYPE)) {
            case StaticRecordCollection.TYPE:
                return new StaticRecordCollection.Definition(collectionJson);
            case USER_COLLECTION:
                return new UserRecordCollection.Definition(collectionJson);
            case DYNAMIC_COLLECTION:
                return new DynamicRecordCollection.Definition(collectionJson);
            default:
                throw new JSONException("Unknown collection type: " + collectionJson.optString("type"));
        }
    }

    // | Lookups

    @Override
    public Entity getEntity(final String name) {
        return entities.get(name);
    }

    public RecordCollection getCollection(final String name) {
        return collections.get(name);
    }

    /**
     * Every record of the entity, bundle and user alike.
     */
    public Collection<Record> getRecordsCollection(final String entityName) {
        final Map<RecordIdentifier, Record> entityRecords = records.get(entityName);
        // A copy in insertion order; an unknown entity gives an empty list rather than null.
        return entityRecords != null ? new ArrayList<>(entityRecords.values()) : new ArrayList<>();
    }

    public Record getRecord(final String entityName, final RecordIdentifier identifier) {
        final Map<RecordIdentifier, Record> entityRecords = records.get(entityName);
        return entityRecords != null ? entityRecords.get(identifier) : null;
    }

    /**
     * A bundle record of that id, else a user record of that id.
     */
    @Override
    public Record getRecord(final String entityName, final RecordIdentifier.IDType identifier) {
        // Bundle wins: if both Bundle:7 and User:7 exist, Bundle:7 is returned.
        final Record record = getRecord(entityName, new RecordIdentifier(identifier, RecordIdentifier.Source.Bundle));
        return record != null ? record : getRecord(entityName, new RecordIdentifier(identifier, RecordIdentifier.Source.User));
    }

    /**
     * The first record of that id in any entity, in the order of Occasio.json, or null.
     */
    public Record findRecord(final RecordIdentifier.IDType identifier) {
        for (final String entityName : entities.keySet()) {
            final Record record = getRecord(entityName, identifier);
            if (record != null)
                return record;
        }
        return null;
    }

    public void setRecord(final String entityName, final Record record) {
        // Throws NullPointerException for an entity the schema does not know; an existing
        // identifier has its record replaced.
        records.get(entityName).put(record.getIdentifier(), record);
    }

    /**
     * Removes the record and takes it out of the user collections.
     */
    public boolean removeRecord(final String entityName, final RecordIdentifier identifier) {
        final Map<RecordIdentifier, Record> entityRecords = records.get(entityName);
        final Record removed = entityRecords != null ? entityRecords.remove(identifier) : null;
        // An unknown entity or a missing record gives false without touching any collection.
        if (removed == null)
            return false;
        // Only user collections are edited, each losing at most the first occurrence indexOf
        // finds, compared by identity since Record keeps Object.equals.
        for (final RecordCollection collection : collections.values()) {
            if (collection instanceof UserRecordCollection) {
                final UserRecordCollection userCollection = (UserRecordCollection) collection;
                final int index = userCollection.getValues().indexOf(removed);
                if (index >= 0)
                    userCollection.remove(index);
            }
        }
        return true;
    }

    public RecordIdentifier newUserIdentifier(final Entity entity) {
        RecordIdentifier identifier;
        // Draws random UUIDs until one is unused among this entity's user records; a clash is very
        // unlikely, so the loop almost always runs once.
        do {
            identifier = new RecordIdentifier(new RecordIdentifier.IDType.Uuid(UUID.randomUUID()), RecordIdentifier.Source.User);
        } while (getRecord(entity.getName(), identifier) != null);
        return identifier;
    }

    // | Bundle records

    /**
     * {"Entity": [{"_id": id, "attribute": primitive, "relation": id or [ids]}, ...]}: records of
     * entities the schema does not know are skipped.
     */
    private void loadBundleRecords(final JSONObject bundleRecords) throws JSONException {
        // Records are created first with their JSON kept, so links are set in a second pass once
        // every target exists.
        final Map<Record, JSONObject> loaded = new LinkedHashMap<>();
        for (final Iterator<String> it = bundleRecords.keys(); it.hasNext(); ) {
            final String entityName = it.next();
            final Entity entity = entities.get(entityName);
            if (entity == null) {
                Log.w(TAG, "Bundle records of unknown entity " + entityName);
                continue;
            }
            final JSONArray entityRecords = bundleRecords.getJSONArray(entityName);
            for (int i = 0; i < entityRecords.length(); i++) {
                final JSONObject recordJson = entityRecords.getJSONObject(i);
                final RecordIdentifier identifier = new RecordIdentifier(
                        RecordIdentifier.IDType.fromJson(recordJson.get("_id")), RecordIdentifier.Source.Bundle);
                final Record record = new Record(entity, identifier, attributesFromJson(entity, recordJson));
                setRecord(entityName, record);
                // Keyed by the Record itself, which compares by identity.
                loaded.put(record, recordJson);
            }
        }
        for (final Map.Entry<Record, JSONObject> entry : loaded.entrySet())
            setRelationsFromJson(entry.getKey(), entry.getValue(), RecordIdentifier.Source.Bundle);
    }

    /**
     * Brings the bundle records in line with a newly installed bundle: changed attributes are set
     * (their readers hear of it), new records added, vanished ones removed, links set again; then
     * each entity's readers are told.
     */
    public void reloadBundleRecords(final JSONObject bundleRecords) {
        try {
            final Map<Record, JSONObject> loaded = new LinkedHashMap<>();
            for (final Entity entity : entities.values()) {
                final Map<RecordIdentifier, Record> entityRecords = records.get(entity.getName());
                final JSONArray entityJson = bundleRecords.optJSONArray(entity.getName());
                // Ids present in the new bundle for this entity; an entity absent from the bundle
                // counts as having none, so all its bundle records are removed.
                final Map<RecordIdentifier, JSONObject> incoming = new LinkedHashMap<>();
                for (int i = 0; entityJson != null && i < entityJson.length(); i++) {
                    final JSONObject recordJson = entityJson.getJSONObject(i);
                    incoming.put(new RecordIdentifier(RecordIdentifier.IDType.fromJson(recordJson.get("_id")), RecordIdentifier.Source.Bundle), recordJson);
                }
                // Copied because removeRecord changes the map being walked; user records are never
                // removed here.
                for (final Record record : new ArrayList<>(entityRecords.values())) {
                    if (record.getIdentifier().getSource() == RecordIdentifier.Source.Bundle && !incoming.containsKey(record.getIdentifier()))
                        removeRecord(entity.getName(), record.getIdentifier());
                }
                for (final Map.Entry<RecordIdentifier, JSONObject> entry : incoming.entrySet()) {
                    final Map<String, Type.Data> attributes = attributesFromJson(entity, entry.getValue());
                    Record record = entityRecords.get(entry.getKey());
                    if (record == null) {
                        record = new Record(entity, entry.getKey(), attributes);
                        setRecord(entity.getName(), record);
                    } else {
                        // Every declared attribute is set, absent ones to null, so a value dropped
                        // from the bundle is cleared; setAttribute notifies only where the value
                        // changed.
                        for (final String attribute : entity.getAttributes().keySet())
                            record.setAttribute(attribute, attributes.get(attribute));
                        // Links of the old bundle go; those of user records stay.
                        for (final String relation : entity.getRelations().keySet()) {
                            final List<Record> kept = new ArrayList<>();
                            for (final Record linked : record.getRelation(relation))
                                if (linked.getIdentifier().getSource() == RecordIdentifier.Source.User)
                                    kept.add(linked);
                            record.setRelation(relation, kept, true);
                        }
                    }
                    // New and kept records alike get their bundle links in the pass below, after
                    // every entity's records are in place.
                    loaded.put(record, entry.getValue());
                }
            }
            for (final Map.Entry<Record, JSONObject> entry : loaded.entrySet())
                setRelationsFromJson(entry.getKey(), entry.getValue(), RecordIdentifier.Source.Bundle);
        } catch (final JSONException e) {
            // A malformed bundle is logged and whatever was applied so far stays; saving and
            // notifying still run.
            Log.e(TAG, "Bundle records could not be read", e);
        }
        // Saved because removeRecord may have taken records out of user collections.
        saveUserData();
        // Links were set silently, so each entity's readers are told once here.
        for (final Entity entity : entities.values())
            entity.getUpdateManager().notifyObservers();
    }

    private static Map<String, Type.Data> attributesFromJson(final Entity entity, final JSONObject json) {
        final Map<String, Type.Data> attributes = new HashMap<>();
        for (final Map.Entry<String, Attribute> attribute : entity.getAttributes().entrySet()) {
            final Object value = json.opt(attribute.getKey());
            // Only declared attributes are read; a missing key or JSON null leaves the attribute
            // out, and the attribute's data type converts the raw value.
            if (value != null && value != JSONObject.NULL)
                attributes.put(attribute.getKey(), (Type.Data) attribute.getValue().getDataType().withPrimitive(PrimitiveWrapper.fromObject(value)));
        }
        return attributes;
    }

    /**
     * A relation's value is an id, or an array of ids, of records of the given source.
     */
    private void setRelationsFromJson(final Record record, final JSONObject json, final RecordIdentifier.Source source) throws JSONException {
        for (final Map.Entry<String, Relation> relation : record.getEntity().getRelations().entrySet()) {
            if (!json.has(relation.getKey()))
                continue;
            final Object value = json.get(relation.getKey());
            // A single id is wrapped into a one-element array so both forms take one path.
            final JSONArray ids = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
            final List<Record> related = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                final Record target = referenceFromJson(relation.getValue().getEntity().getName(), ids.get(i), source);
                // Ids that match no record are dropped rather than failing the load.
                if (target != null)
                    related.add(target);
            }
            // Replaces the relation and updates inverses on the targets without notifying here.
            record.setRelation(relation.getKey(), related, true);
        }
    }

    /**
     * A plain id is a record of the default source; {"source": ..., "id": ...} names its source.
     */
    private Record referenceFromJson(final String entityName, final Object reference, final RecordIdentifier.Source defaultSource) throws JSONException {
        // Object references carry their own source, so a user record can link to a bundle record;
        // a source name fromString does not know gives a null source, which matches no stored
        // record.
        if (reference instanceof JSONObject) {
            final JSONObject json = (JSONObject) reference;
            return getRecord(entityName, new RecordIdentifier(RecordIdentifier.IDType.fromJson(json.get("id")),
                    RecordIdentifier.Source.fromString(json.getString("source"))));
        }
        return getRecord(entityName, new RecordIdentifier(RecordIdentifier.IDType.fromJson(reference), defaultSource));
    }

    private static JSONObject referenceToJson(final Record record) throws JSONException {
        // Always the object form, so saved links keep their source; the entity is included for
        // collection members, whose entity is not known from context.
        return new JSONObject()
                .put("entity", record.getEntity().getName())
                .put("source", record.getIdentifier().getSource().name())
                .put("id", record.getIdentifier().getIdentifier().toJson());
    }

    // | User data

    private static File userDataFile() {
        return new File(BaseOccasioApplication.getContext().getFilesDir(), USER_DATA_FILE);
    }

    /**
     * Reads the user records and user collections saved by an earlier run, if any.
     */
    public void loadUserData() {
        final File file = userDataFile();
        // No file means nothing is loaded and loadingUserData stays false.
        if (!file.exists())
            return;
        loadingUserData = true;
        try {
            // A file that cannot be read or parsed fails here, before any record is added, and is
            // logged by the catch below.
            final JSONObject userData = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            final JSONObject userRecords = userData.optJSONObject("records");
            final Map<Record, JSONObject> loaded = new LinkedHashMap<>();
            if (userRecords != null) {
                for (final Iterator<String> it = userRecords.keys(); it.hasNext(); ) {
                    final String entityName = it.next();
                    final Entity entity = entities.get(entityName);
                    // Saved records of entities no longer in the schema are skipped.
                    if (entity == null)
                        continue;
                    final JSONArray entityRecords = userRecords.getJSONArray(entityName);
                    for (int i = 0; i < entityRecords.length(); i++) {
                        final JSONObject recordJson = entityRecords.getJSONObject(i);
                        final RecordIdentifier identifier = new RecordIdentifier(
                                RecordIdentifier.IDType.fromJson(recordJson.get("_id")), RecordIdentifier.Source.User);
                        // Each saved record keeps attributes and relations in separate objects,
                        // matching userDataToJson.
                        final Record record = new Record(entity, identifier, attributesFromJson(entity, recordJson.getJSONObject("attributes")));
                        setRecord(entityName, record);
                        loaded.put(record, recordJson);
                    }
                }
            }
            for (final Map.Entry<Record, JSONObject> entry : loaded.entrySet())
                setRelationsFromJson(entry.getKey(), entry.getValue().getJSONObject("relations"), RecordIdentifier.Source.User);

            final JSONObject userCollections = userData.optJSONObject("collections");
            if (userCollections != null) {
                for (final Iterator<String> it = userCollections.keys(); it.hasNext(); ) {
                    final String name = it.next();
                    final RecordCollection collection = collections.get(name);
                    // Saved entries for collections that are missing or no longer user collections
                    // are ignored.
                    if (!(collection instanceof UserRecordCollection))
                        continue;
                    final JSONArray references = userCollections.getJSONArray(name);
                    final List<Record> members = new ArrayList<>();
                    for (int i = 0; i < references.length(); i++) {
                        final JSONObject reference = references.getJSONObject(i);
                        final Record member = referenceFromJson(reference.getString("entity"), reference, RecordIdentifier.Source.User);
                        if (member != null)
                            members.add(member);
                    }
                    ((UserRecordCollection) collection).setAll(members);
                }
            }
        } catch (final IOException | JSONException e) {
            Log.e(TAG, "User data could not be read", e);
        } finally {
            // Cleared even when reading fails, so later saves are not suppressed.
            loadingUserData = false;
        }
    }

    private JSONObject userDataToJson() throws JSONException {
        final JSONObject userRecords = new JSONObject();
        // Every entity gets an array, empty when it has no user records; bundle records are
        // skipped because they come back from the bundle.
        for (final Map.Entry<String, Map<RecordIdentifier, Record>> entityRecords : records.entrySet()) {
            final JSONArray array = new JSONArray();
            for (final Record record : entityRecords.getValue().values()) {
                if (record.getIdentifier().getSource() != RecordIdentifier.Source.User)
                    continue;
                final JSONObject attributes = new JSONObject();
                for (final Map.Entry<String, Type.Data> attribute : record.getAttributes().entrySet()) {
                    // Null attributes are left out, and loading gives them no entry.
                    if (attribute.getValue() != null)
                        attributes.put(attribute.getKey(), attribute.getValue().getPrimitiveWrapper().getValue());
                }
                final JSONObject relations = new JSONObject();
                for (final String relation : record.getEntity().getRelations().keySet()) {
                    final JSONArray references = new JSONArray();
                    for (final Record related : record.getRelation(relation))
                        references.put(referenceToJson(related));
                    // Every declared relation is written, empty ones as [].
                    relations.put(relation, references);
                }
                array.put(new JSONObject()
                        .put("_id", record.getIdentifier().getIdentifier().toJson())
                        .put("attributes", attributes)
                        .put("relations", relations));
            }
            userRecords.put(entityRecords.getKey(), array);
        }

        final JSONObject userCollections = new JSONObject();
        for (final Map.Entry<String, RecordCollection> collection : collections.entrySet()) {
            if (!(collection.getValue() instanceof UserRecordCollection))
                continue;
            final JSONArray references = new JSONArray();
            for (final Record member : ((UserRecordCollection) collection.getValue()).getValues())
                references.put(referenceToJson(member));
            userCollections.put(collection.getKey(), references);
        }

        return new JSONObject().put("records", userRecords).put("collections", userCollections);
    }

    private static void write(final File file, final String content) {
        // Written to a side file and then renamed over the target; a failed write returns before
        // the rename and leaves the old file untouched.
        final File temporary = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temporary)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (final IOException e) {
            Log.e(TAG, "User data could not be written", e);
            return;
        }
        if (!temporary.renameTo(file))
            Log.e(TAG, "User data could not be replaced");
    }

    private String userDataSnapshot() {
        try {
            return userDataToJson().toString();
        } catch (final JSONException e) {
            // The JSONException becomes unchecked, so save callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the user data now, on the calling thread.
     */
    public void saveUserDataImmediately() {
        // Taken on the caller's thread before queuing, so it reflects the data at this call.
        final String snapshot = userDataSnapshot();
        final File file = userDataFile();
        // Through the same queue as saveUserData, so an older snapshot never lands after this one.
        try {
            // Waits for this write; saves queued earlier run first.
            saver.submit(() -> write(file, snapshot)).get();
        } catch (final InterruptedException e) {
            // Restores the interrupt flag and returns without waiting; the queued write still runs
            // later.
            Thread.currentThread().interrupt();
        } catch (final java.util.concurrent.ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Takes the user data as it is now and writes it in the background.
     */
    public void saveUserData() {
        final String snapshot = userDataSnapshot();
        final File file = userDataFile();
        // Returns at once; the snapshot was taken above, so later changes do not reach this write.
        saver.execute(() -> write(file, snapshot));
    }

    /**
     * The user collections are saved with the rest of the user data.
     */
    public void saveUserCollections() {
        // Skipped while loadUserData fills collections from the file.
        if (!loadingUserData)
            saveUserData();
    }
}
