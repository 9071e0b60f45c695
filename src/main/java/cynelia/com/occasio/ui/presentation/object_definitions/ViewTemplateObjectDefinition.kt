/*
 * Describes one use of a template. It holds a required numeric template id, connection values
 * keyed by connection name, and child definitions keyed by tag. init passes all of these, with the
 * inherited context container and the parent, to ViewTemplateProperties.
 */
package cynelia.com.occasio.ui.presentation.object_definitions

import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateProperties
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

class ViewTemplateObjectDefinition(json: JSONObject) : ObjectDefinition(json) {
    private val templateId: Int
    @JvmField
    val children: Map<String, ObjectDefinition>
    @JvmField
    val connections: Map<String, Node.Definition>
    override fun init(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): ViewTemplateProperties {
        return ViewTemplateProperties(this, getInheritedViewContextContainer(viewContextContainer), templateId, parent)
    }

    init {
        templateId = json.getInt("template")
        connections = json.optJSONArray("connections")?.let { array ->
            mutableMapOf<String, Node.Definition>().also {
                for (i in 0 until array.length()) {
                    // Each entry needs a "connection" string and a "value" object. If a connection
                    // name repeats, the later entry replaces the earlier one.
                    array.getJSONObject(i).let { obj ->
                        it[obj.getString("connection")] = Node.Definition.from(obj.getJSONObject("value"))
                    }
                }
            }
        }.orEmpty()
        children =
            json.optJSONArray("children")?.let { array ->
                mutableMapOf<String, ObjectDefinition>().also {
                    for (i in 0 until array.length()) {
                        // Every child must have a tag, or construction throws. Unlike
                        // ViewObjectDefinition, which groups children into lists, two children
                        // with the same tag overwrite each other, so only the last one is kept.
                        create(array.getJSONObject(i)).let { child ->
                            it[child.tag ?: throw RuntimeException("ViewTemplateObjectDefinition | Child found without a tag")] = child
                        }
                    }
                }
            }.orEmpty()
    }
}
