/*
 * Holds a variable name and a collection node definition, read from the JSON keys "variable" and
 * "collection".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications

import cynelia.com.occasio.scream.nodes.Node

import org.json.JSONObject

class ReplicatableDefinition(
    val variable: String,
    val collectionNodeDefinition: Node.Definition,
) {
    companion object {
        /**
         * Both keys are required, since getString and getJSONObject throw JSONException when a key
         * is missing.
         */
        fun from(json: JSONObject) = ReplicatableDefinition(
            variable = json.getString("variable"),
            collectionNodeDefinition = Node.Definition.from(json.getJSONObject("collection"))
        )
    }
}
