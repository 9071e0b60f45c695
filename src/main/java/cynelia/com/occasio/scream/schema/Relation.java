package cynelia.com.occasio.scream.schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link from the records of one entity to records of another: {"entity": target, "many": bool,
 * "inverse": name of the relation on the target that links back}.
 */
public class Relation {
    private final String name;
    private final Entity entity;
    private final boolean many;
    private final String inverse;

    public Relation(final String name, final JSONObject relation, final Schema schema) throws JSONException {
        this.name = name;
        final String entityName = relation.getString("entity");
        this.entity = schema.getEntity(entityName);
        if (entity == null)
            throw new JSONException("Relation " + name + " names no known entity: " + entityName);
        this.many = relation.optBoolean("many", false);
        this.inverse = relation.has("inverse") ? relation.getString("inverse") : null;
    }

    public String getName() {
        return name;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isMany() {
        return many;
    }

    /**
     * The relation of the target entity that links back, or null.
     */
    public String getInverse() {
        return inverse;
    }
}
