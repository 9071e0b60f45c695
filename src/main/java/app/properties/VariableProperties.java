package app.properties;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefinition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of an object's "variables" array: {"name": ..., "type": {...}, "value": ...}.
 * The value is decoded through the declared type; without "value" the variable starts empty.
 */
public final class VariableProperties {

    private VariableProperties() {}

    public static Property<Type.Any> fromJson(final JSONObject json) throws JSONException {
        final String name = json.getString("name");
        final TypeDefinition typeDefinition = TypeDefinition.Companion.decode(json.getJSONObject("type"));

        return Property.ofValue(name, json.has("value") ? typeDefinition.fromJson(json.get("value")) : null);
    }
}
