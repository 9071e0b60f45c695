/*
 * Parses interface JSON into stored definitions, then builds settings and root view properties on
 * demand for a given view context container. Each create call re-runs parsing or init against the
 * container passed in.
 */
package landatro.ui

import app.screen.InterfaceSettings
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.context_scope.ContextScope
import org.json.JSONObject

class OccasioInterface(
    val interfaceId: Int,
    private val propertiesJson: JSONObject,
    val contextPropertiesDefinitions: Map<String, Node.Definition>,
    private val rootViewObjectDefinition: ObjectDefinition,
    val controls: List<ObjectDefinition>
) {

    fun createContextProperties(viewContextContainer: ViewContextContainer) =
        InterfaceSettings.parse(propertiesJson, viewContextContainer)

    /**
     * Initializes the root definition with no parent and casts the result, throwing if it isn't
     * IOccasioCompatibleProperties.
     */
    fun createProperties(viewContextContainer: ViewContextContainer) =
        (rootViewObjectDefinition.init(viewContextContainer, null) as IOccasioCompatibleProperties)

    companion object {
        fun parse(interfaceJson: JSONObject): OccasioInterface {
            // A missing or non-array "controls" key yields an empty list; an array of two objects
            // yields two definitions in order.
            val controlsDefinition = interfaceJson.optJSONArray("controls")?.let { definitions ->
                (0 until definitions.length()).map {
                    ObjectDefinition.create(definitions.getJSONObject(it))
                }
            } ?: emptyList()
            val contextPropertyDefinitions =
                ContextScope.contextPropertyDefinitionsFrom(interfaceJson)
            // getInt and getJSONObject throw JSONException when "id", "properties" or "view" is
            // missing or mistyped, unlike the optional controls.
            return OccasioInterface(
                interfaceJson.getInt("id"),
                interfaceJson.getJSONObject("properties"),
                contextPropertyDefinitions,
                ObjectDefinition.create(interfaceJson.getJSONObject("view")),
                controlsDefinition
            )
        }
    }
}
