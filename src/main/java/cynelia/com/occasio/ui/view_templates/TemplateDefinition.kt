/*
 * Holds a parsed template: its id, property definitions, context property definitions and root
 * view definition. fromJson builds it from JSON and wraps any failure. withContextProperties
 * derives a container whose execution context gets a new context scope. That scope holds the
 * template's context properties and is chained to the caller's scope, while the variable scope and
 * template context carry over unchanged. initRootView builds the root view with whatever container
 * it is given.
 */
package cynelia.com.occasio.ui.view_templates

import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.update_notifications.ConstantUpdatables.CONSTANT
import cynelia.com.occasio.view_context.ViewContext
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.context_scope.ContextProperty
import cynelia.com.occasio.view_context.context_scope.ContextScope
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

import org.json.JSONObject

class TemplateDefinition(
        val templateId: Int,
        val templateProperties: Map<String, Node.Definition>,
        private val contextPropertiesDefinitions: Map<String, Node.Definition>,
        private val rootViewDefinition: ObjectDefinition
) {
    /**
     * Receives a view context container that is external to the new root context
     * Returns an augmented version of the view context with a bonus context scope populated
     * with context properties defined in the template
     */
    fun withContextProperties(viewContextContainer: ViewContextContainer): ViewContextContainer {
        // Each context property is constructed against the outer container, on every call. Its
        // value therefore comes from the caller's scope and cannot refer to the other context
        // properties defined in this template.
        val viewContext = viewContextContainer.getViewContext(CONSTANT)
        return viewContext
                .executionContext.contextScope
                .let { parentScope ->
                    contextPropertiesDefinitions.mapValues { contextPropertyDefinition ->
                        contextPropertyDefinition.value.construct(viewContextContainer).let(ContextProperty::from)
                    }.let { ContextScope(parentScope, it) }
                }.let { contextScope ->
                    ViewContextContainer.Immutable(
                            ViewContext(
                                    viewContext.templateContext,
                                    ExecutionContext(
                                            viewContext.executionContext.variableScope,
                                            contextScope
                                    )
                            )
                    )
                }
    }

    /**
     * This does not add the template's context properties; the container is used exactly as given.
     */
    fun initRootView(viewContextContainer: ViewContextContainer, properties: IObjectProperties?): IObjectProperties? {
        return rootViewDefinition.init(viewContextContainer, properties)
    }

    /**
     * Carries the underlying parse failure as its cause.
     */
    class TemplateDescriptionException(e: Throwable) : Exception(e)

    companion object {
        @Throws(TemplateDescriptionException::class)
        fun fromJson(templateJson: JSONObject): TemplateDefinition {
            try {
                // The "id", "view" and "properties" keys are required, and every property value
                // must be a JSON object. Any exception thrown while parsing or creating
                // definitions is caught below.
                val templateId = templateJson.getInt("id")
                val rootViewDefinition = ObjectDefinition.create(templateJson.getJSONObject("view"))
                return TemplateDefinition(
                        templateId,
                        templateJson.getJSONObject("properties").let { obj ->
                            obj.keys().asSequence().map { Pair(it, obj.getJSONObject(it)) }
                        }.map { (key, prop) ->
                            key to Node.Definition.from(prop)
                        }.toMap(),
                        ContextScope.contextPropertyDefinitionsFrom(templateJson),
                        rootViewDefinition
                )
            } catch (e: Exception) {
                // Every failure, including a missing key or a bad nested definition, surfaces as
                // this one exception type with the original exception kept as its cause.
                throw TemplateDescriptionException(e)
            }
        }
    }
}
