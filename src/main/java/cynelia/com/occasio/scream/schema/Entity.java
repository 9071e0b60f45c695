/*
 * Represents a schema entity parsed from JSON: its attributes, optional computed-property node
 * definitions and relations. The constructor reads "attributes" and "computed". Relations are
 * filled in by a separate loadRelations call that receives the Schema, and until then getRelations
 * returns an empty map. JSON failures are rethrown unchecked. Equality, hashing and parcelling use
 * only the name, and unparcelling looks the entity up in the application's schema.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitions;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity implements UpdatingType, Parcelable {
    private final UpdateManager mUpdateManager = new UpdateManager();
    private final String mName;
    private final Map<String, Attribute> mAttributes;
    private final Map<String, Relation> mRelations;
    /**
     * Null, not an empty map, when the JSON has no "computed" key.
     */
    private final Map<String, Node.Definition> computedPropertyDefinitions;

    public Entity(final String name, final JSONObject entity) {
        mName = name;
        mAttributes = new HashMap<>();
        JSONObject attributes;
        try {
            // Required: a missing "attributes" object raises a JSONException, which is rethrown
            // unchecked.
            attributes = entity.getJSONObject("attributes");

            for (final Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                final String attributeName = it.next();

                mAttributes.put(attributeName,
                        new Attribute(attributeName, attributes.getJSONObject(attributeName)));
            }
            if (entity.has("computed")) {
                computedPropertyDefinitions = new HashMap<>();
                final JSONObject computedPropertyDefinitionsJson = entity.getJSONObject("computed");
                for (final Iterator<String> iter = computedPropertyDefinitionsJson.keys(); iter.hasNext(); ) {
                    final String propName = iter.next();
                    final JSONObject propDefinitionJson = computedPropertyDefinitionsJson.getJSONObject(propName);
                    try {
                        // Each computed entry must hold its definition under a "node" key.
                        final Node.Definition propDefinition = NodeDefinitions.parseDefinition(propDefinitionJson.getJSONObject("node"));
                        computedPropertyDefinitions.put(propName, propDefinition);
                    } catch (UnknownNodeType | IncorrectPrimitiveType | CorruptPrimitive err) {
                        // JSONException(Throwable) exists only from API level 27, so on older
                        // devices only the message of the node parsing error is kept.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) throw new JSONException(err);
                        else throw new JSONException(err.getMessage());
                    }
                }
            } else computedPropertyDefinitions = null;

            // Starts empty here; loadRelations fills it.
            mRelations = new HashMap<>();
        } catch (final JSONException e) {
            throw sneakyThrow(e);
        }
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Entity entity = (Entity) o;
        // Identity is by name alone, matching hashCode, so two entities parsed from different JSON
        // but with the same name are equal.
        return Objects.equals(mName, entity.mName);
    }

    /**
     * Get an attribute from this entity
     *
     * @param attribute The name of the attribute we wish to extract
     * @return The attribute, or null if it does not exist
     */
    public Attribute<?> getAttribute(final String attribute) {
        return mAttributes.get(attribute);
    }


    public Map<String, Attribute> getAttributes() {
        return mAttributes;
    }

    public Map<String, Node.Definition> getComputedPropertyDefinitions() {
        return computedPropertyDefinitions;
    }


    /**
     * @return The entity's name
     */
    public String getName() {
        return mName;
    }


    public Map<String, Relation> getRelations() {
        return mRelations;
    }


    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }


    @Override
    public int hashCode() {
        return Objects.hash(mName);
    }


    /**
     * Expects the entity JSON to hold a "relations" object; an entry whose name already exists
     * replaces the earlier Relation.
     */
    public void loadRelations(final JSONObject entity, final Schema schema) {
        JSONObject relations;

        try {
            relations = entity.getJSONObject("relations");

            for (final Iterator<String> it = relations.keys(); it.hasNext(); ) {
                final String relationName = it.next();

                mRelations.put(relationName,
                        new Relation(relationName, relations.getJSONObject(relationName), schema));
            }
        } catch (final JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws E {
        throw (E) throwable;
    }

    /// Parcelable protocol
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Only the name is written; CREATOR recovers everything else from the schema.
        parcel.writeString(mName);
    }

    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
        @Override
        public Entity createFromParcel(final Parcel source) {
            final String key = source.readString();
            // Looks the name up in the application's schema instead of rebuilding the entity from
            // the parcel.
            return BaseOccasioApplication.getSchema().getEntity(key);
        }

        @Override
        public Entity[] newArray(final int size) {
            return new Entity[size];
        }
    };
}
