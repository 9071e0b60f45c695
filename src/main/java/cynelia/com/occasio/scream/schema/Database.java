package cynelia.com.occasio.scream.schema;

/**
 * What a collection definition needs to build its collection: entities and records by name.
 */
public interface Database {
    Entity getEntity(String name);

    Record getRecord(String entityName, RecordIdentifier.IDType identifier);
}
