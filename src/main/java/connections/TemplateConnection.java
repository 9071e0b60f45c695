package connections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * One "connections" entry of a template use: the value is evaluated where the template is used and
 * handed into the template's own variable scope under the connection's name. It is evaluated again
 * whenever something it read changes.
 */
public final class TemplateConnection extends Observer {

    private final String name;
    private final Node node;
    private final ViewContextContainer templateContainer;

    public TemplateConnection(final String name, final Node.Definition definition, final ViewContextContainer useSiteContainer, final ViewContextContainer templateContainer) {
        this.name = name;
        this.node = definition.construct(useSiteContainer);
        this.templateContainer = templateContainer;
        update();
    }

    @Override
    protected void update() {
        removeFromAllUpdateManagers();
        final DependencySet dependencies = new DependencySet();
        final Type.Any value = node.value(dependencies);
        for (final UpdatingType dependency : dependencies) {
            dependency.getUpdateManager().addObserver(this);
        }
        templateContainer.getViewContext(ConstantUpdatables.CONSTANT).getExecutionContext().getVariableScope().setVariableValueForName(name, value);
    }
}
