package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;

/**
 * Looks up one record of an entity by its id and source, as record_sync refers to existing
 * records: {entity, id, source}. Returns the record's script value, or null when there is no such
 * record.
 */
public class RecordQuery extends JavaScriptBridge {
    public static final String TYPE = "record_query";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String entityName = JavaScriptUtils.getString(input, "entity");
        final RecordIdentifier.Source source =
                RecordIdentifier.Source.fromString(JavaScriptUtils.getString(input, "source"));
        if (entityName == null || source == null) {
            throw new JavaScriptBridgeException();
        }
        try {
            final RecordIdentifier id = new RecordIdentifier(
                    RecordIdentifier.IDType.fromJavaScriptValue(JavaScriptUtils.getJSValue(input, "id")), source);
            final Record record = BaseOccasioApplication.getSchema().getRecord(entityName, id);
            return record == null ? null : record.createJavaScriptValue();
        } catch (Creator.InvalidPrimitive e) {
            throw new JavaScriptBridgeException();
        }
    }
}
