/*
 * Static entry points that pass the parsing and detection of JSON node definitions on to the
 * Node.Definition companion. The one-argument parseDefinition declares the checked parsing
 * exceptions. The overload that takes conditionalReturnsOnly passes that flag on and declares
 * none.
 */
package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import org.json.JSONObject;

public abstract class NodeDefinitions {
    public static Node.Definition parseDefinition(final JSONObject json)
            throws UnknownNodeType, IncorrectPrimitiveType, CorruptPrimitive {
        return Node.Definition.Companion.from(json);
    }

    public static Node.Definition parseDefinition(final JSONObject json, final boolean conditionalReturnsOnly) {
        return Node.Definition.Companion.from(json, conditionalReturnsOnly);
    }

    /**
     * Lets callers test whether a JSON object holds a node definition before trying to parse it.
     */
    public static boolean isNodeDefinition(final JSONObject json) {
        return Node.Definition.Companion.isNodeDefinition(json);
    }
}
