/*
 * Parses one presentation object from JSON into read-only fields and later turns it into runtime
 * properties. The companion's create picks the concrete subclass from whichever of the keys class,
 * template or slot it finds first. The shared constructor then reads the common keys, of which
 * only id and uuid are required; the rest fall back to null or empty maps. Subclasses implement
 * init, and can first call getInheritedViewContextContainer so that the nodes they build see this
 * object's context properties layered over the parent's scope.
 */
package cynelia.com.occasio.ui.presentation

import jsonutils.JsonHelper
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.actions.EventType
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.ui.exceptions.PresentationError
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.ui.presentation.object_definitions.ViewSlotObjectDefinition
import cynelia.com.occasio.ui.presentation.object_definitions.ViewTemplateObjectDefinition
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.utils.JsonMapParser
import cynelia.com.occasio.view_context.ViewContext
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.context_scope.ContextProperty
import cynelia.com.occasio.view_context.context_scope.ContextScope
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import app.actions.ActionDefinition
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Any exception thrown while reading the keys, including a malformed uuid string or a failure
 * inside ActionParser or Node.Definition.from, is replaced by the same InvalidJSON, so the message
 * never says which key was wrong.
 */
abstract class ObjectDefinition @Throws(PresentationError.InvalidJSON::class) constructor(json: JSONObject) {

    @JvmField
    val id: Int
    @JvmField
    val uuid: UUID
    @JvmField
    val variablePropertiesJson: JSONArray?
    @JvmField
    val computedViewProperties: Map<String, Node.Definition>
    @JvmField
    val actions: Map<EventType, List<ActionDefinition>>
    @JvmField
    val actionBindings: Map<String, Map<String, String>>
    @JvmField
    val tag: String?
    @JvmField
    val name: String?
    @JvmField
    val replicatableDefinition: ReplicatableDefinition?
    @JvmField
    val visible: JSONObject?
    private val context: JSONArray?

    init {
        try {
            this.id = json.getInt("id")
            this.uuid = UUID.fromString(json.getString("uuid"))
            this.variablePropertiesJson = json.optJSONArray("variables")
            // Computed entries keep their array order. If two entries share a name, the later node
            // replaces the earlier value while the key keeps its first position; a missing array
            // gives an empty map.
            this.computedViewProperties = json.optJSONArray("computed")?.let { computedArray ->
                val map = LinkedHashMap<String, Node.Definition>()
                for (i in 0 until computedArray.length()) {
                    val computedObject = computedArray.getJSONObject(i)
                    val computedName = computedObject.getString("name")
                    val node = Node.Definition.from(computedObject.getJSONObject("node"))
                    map[computedName] = node
                }
                map
            } ?: emptyMap()
            this.actions = ActionParser.parseEventActions(json.optJSONArray("actions"))
            this.actionBindings = loadActionBindings(json)
            this.tag = JsonHelper.optStringOrNull(json, "tag")
            this.name = JsonHelper.optStringOrNull(json, "name")
            // A replicable key that is present but holds JSON null or a non-object still makes
            // getJSONObject throw, and that ends as InvalidJSON.
            this.replicatableDefinition = if (json.has("replicable")) {
                ReplicatableDefinition.from(json.getJSONObject("replicable"))
            } else {
                null
            }
            this.visible = json.optJSONObject("visible")
            // The context array is only stored here; its nodes are parsed when
            // getInheritedViewContextContainer runs, so bad context data passes construction and
            // fails there instead.
            this.context = json.optJSONArray("context")

        } catch (exception: Exception) {
            throw PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found")
        }
    }

    @Throws(JSONException::class)
    private fun loadActionBindings(json: JSONObject): Map<String, Map<String, String>> {
        val bindings = LinkedHashMap<String, Map<String, String>>()
        val o = json.optJSONObject("bindings")
        if (o != null) {
            val it: Iterator<String> = o.keys()
            while (it.hasNext()) {
                val key = it.next()
                bindings[key] = JsonMapParser.toStringMap(o.getJSONObject(key))
            }
        }
        return bindings
    }

    // Wraps the container in a context scope that adds this object's context properties
    protected fun getInheritedViewContextContainer(viewContextContainer: ViewContextContainer): ViewContextContainer {
        var masterViewContainer = viewContextContainer
        // Without a context array the caller's container is returned as is, while an empty array
        // still wraps it in a new scope with no properties.
        context?.let {
            val propertyData = HashMap<String, ContextProperty>()
            for (i in 0 until context.length()) {
                try {
                    val property = context.getJSONObject(i)

                    // Each node is constructed against the incoming container, not the one being
                    // built, so one context property cannot refer to another from the same array;
                    // duplicate names keep the last.
                    val node = Node.Definition.from(property.getJSONObject("node")).construct(viewContextContainer)

                    propertyData[property.getString("name")] = ContextProperty.from(node)
                } catch (exception: Exception) {
                    throw RuntimeException("ObjectDefinition | Error parsing context property for: $uuid")
                }
            }
            // The new container is built from the CONSTANT view context. Its template context and
            // variable scope are reused, and only the context scope gains a child whose parent is
            // the existing scope.
            val viewContext = viewContextContainer.getViewContext(ConstantUpdatables.CONSTANT)
            masterViewContainer = ViewContextContainer.Immutable(
                    ViewContext(
                            templateContext = viewContext.templateContext,
                            executionContext = ExecutionContext(
                                    variableScope = viewContext.executionContext.variableScope,
                                    contextScope = ContextScope(
                                            parentContextScope = viewContext.executionContext.contextScope,
                                            context = propertyData
                                    )
                            )
                    )
            )
        }
        return masterViewContainer
    }

    abstract fun init(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): IObjectProperties

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun create(json: JSONObject): ObjectDefinition =
                when {
                    // Keys are tested in this order and the first match wins, so JSON holding both
                    // class and template becomes a ViewObjectDefinition.
                    json.has("class") -> ViewObjectDefinition(json)
                    json.has("template") -> ViewTemplateObjectDefinition(json)
                    json.has("slot") -> ViewSlotObjectDefinition(json)
                    else -> throw PresentationError.InvalidJSON("View class, template or slot missing")
                }
    }
}
