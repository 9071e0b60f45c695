/*
 * Caches one computed property's value for a record and clears it when any dependency it read
 * changes. Reading through getComputedProperty registers this holder with the caller's updatables.
 * A cache miss evaluates the property node, records its dependencies and subscribes to each one.
 * When a dependency changes, update clears the cache and notifies this holder's own observers, so
 * the next read evaluates again.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.view_context.ViewContextContainer;
import app.types.TypeCasts;

public class ComputedPropertyHolder extends Observer implements UpdatingType {
    private String name;
    private Node.Definition definition;
    private ViewContextContainer viewContextContainer;
    /**
     * Null means "not cached", so a property that evaluates to null is evaluated again on every
     * read.
     */
    private Type.Any value = null;
    private UpdateManager computedPropertyUpdateManager = new UpdateManager();

    public ComputedPropertyHolder(String name, Node.Definition definition, ViewContextContainer viewContextContainer) {
        this.name = name;
        this.definition = definition;
        this.viewContextContainer = viewContextContainer;
    }

    /**
     * Builds the Property and its node once, on the first evaluation, and keeps them across
     * invalidations.
     */
    private LazyLoader<Property> computedPropertyDefinition = new LazyLoader<Property>() {
        @Override
        protected Property getInstanceOf() {
            final Property computedProperty = Property.ofNode(name, new Creator.Castable() {
                @Override
                public Object cast(final Type.Any value) {
                    return TypeCasts.passThrough(this, value);
                }
            }, definition.construct(viewContextContainer));

            return computedProperty;
        }
    };

    private Type.Any getComputedPropertyValue() {
        if (value != null) return value;
        // Drops the subscriptions from the previous evaluation so that only dependencies read this
        // time can clear the new value.
        removeFromAllUpdateManagers();
        DependencySet depSet = new DependencySet();
        final Type.Any value = (Type.Any) ((Property) computedPropertyDefinition.get()).getOptionalValue(depSet);
        for (UpdatingType dependency : depSet) {
            dependency.getUpdateManager().addObserver(this);
        }
        this.value = value;
        return value;
    }

    public Type.Any getComputedProperty(final IUpdatables updatables) {
        updatables.add(this);
        return getComputedPropertyValue();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return computedPropertyUpdateManager;
    }

    @Override
    protected void update() {
        // Only clears the cache; the new value is computed on the next read, so several changes
        // before a read cost one evaluation.
        value = null;
        computedPropertyUpdateManager.notifyObservers();
    }
}
