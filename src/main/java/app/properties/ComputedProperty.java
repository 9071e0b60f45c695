package app.properties;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.ComputedPropertyHolder;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * An object's "computed" entry: the node is evaluated lazily in the object's context and the value
 * is cached until something it depends on changes.
 */
public class ComputedProperty implements AnyProperty<Type.Any> {

    private final String name;
    private final ComputedPropertyHolder holder;

    public ComputedProperty(final String name, final Node.Definition definition, final ViewContextContainer viewContextContainer) {
        this.name = name;
        this.holder = new ComputedPropertyHolder(name, definition, viewContextContainer);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type.Any getOptionalValue(final IUpdatables updatables) {
        return holder.getComputedProperty(updatables);
    }
}
