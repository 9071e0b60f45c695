/*
 * Builds the property object for a view that instantiates a storyboard template. It looks up the
 * template by id and creates a view context whose template context points back at this object. It
 * then constructs and registers a node for each template property against that context.
 * Connections declared on the object definition become TemplateConnection entries, and the
 * template's root view properties are created last. Creating the Android view is delegated
 * entirely to that root, while getSlot reads the definition's children by name.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import registration.KeyedNode;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewTemplateObjectDefinition;
import cynelia.com.occasio.ui.view_templates.TemplateDefinition;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.template_context.TemplateContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import connections.TemplateConnection;
import app.actions.BoundAction;

public final class ViewTemplateProperties extends IOccasioCompatibleProperties {
    /**
     * One entry per key in the definition's connections map; filled only by the constructor.
     */
    public final List<TemplateConnection> viewTemplateConnectionList = new ArrayList<>();

    /**
     * Properties of the template's root view; initIOccasioCompatible builds the actual view from
     * this object.
     */
    private final IOccasioCompatibleProperties rootViewProperties;
    /**
     * The definition's children map held by reference, so getSlot sees the same entries as the
     * definition.
     */
    private final Map<String, ObjectDefinition> mChildren;

    public ViewTemplateProperties(
            ViewTemplateObjectDefinition objectDefinition,
            ViewContextContainer contextContainer,
            int templateId,
            IObjectProperties properties) {
        super(objectDefinition, contextContainer, properties);
        mChildren = objectDefinition.children;

        // The template is resolved through the application-wide storyboard, so templateId must
        // name a template it knows.
        TemplateDefinition templateDefinition = BaseOccasioApplication.getStoryboard().getTemplate(templateId);
        // The outer container's context properties are applied to the template before its view
        // context is read with the constant updatables.
        ViewContext viewContext = templateDefinition
                .withContextProperties(contextContainer)
                .getViewContext(ConstantUpdatables.CONSTANT);

        // The template context pairs this object with the template's view context. The execution
        // context gets a new VariableScope but reuses the template's context scope. Property
        // nodes, connections and the root view are all built against this one container.
        ViewContextContainer.Immutable immutableContainer = new ViewContextContainer.Immutable(new ViewContext(
                new TemplateContext(this, viewContext),
                new ExecutionContext(new VariableScope(), viewContext.getExecutionContext().getContextScope())));

        for (Map.Entry<String, Node.Definition> templateProperty : templateDefinition.getTemplateProperties().entrySet()) {
            // Properties whose definition is null get no node and are never registered.
            if (templateProperty.getValue() != null) {
                Node node = templateProperty.getValue().construct(immutableContainer);
                register(new KeyedNode(
                        templateProperty.getKey(),
                        node));

            }
        }

        Map<String, Node.Definition> connections = objectDefinition.connections;
        // Each connection receives both the outer container and the template's container.
        if (connections.size() > 0) {
            for (String key : connections.keySet()) {
                viewTemplateConnectionList.add(new TemplateConnection(key, connections.get(key), contextContainer, immutableContainer));
            }
        }

        // Runs after the property nodes are registered on this object and passes this object in.
        // The cast throws ClassCastException if the template's root is not an
        // IOccasioCompatibleProperties.
        rootViewProperties = (IOccasioCompatibleProperties) templateDefinition.initRootView(
                immutableContainer, this);
    }

    @Override
    public List<BoundAction> findEnabledActions(StoryboardInterface storyboardInterface, EventType eventType) {
        // Returns the superclass result unchanged.
        return super.findEnabledActions(storyboardInterface, eventType);
    }

    /**
     * Yields null when the definition has no child under this name.
     */
    public ObjectDefinition getSlot(String name) {
        return mChildren.get(name);
    }

    @Override
    public IOccasioCompatible initIOccasioCompatible(Parent parent) {
        // The returned view is the one built by the template's root properties, attached to the
        // given parent.
        return rootViewProperties.init(parent);
    }
}
