/*
 * Caches a value computed by an Implementation and recomputes it when any dependency it read
 * reports a change. The first value() call evaluates with a fresh DependencySet and subscribes the
 * internal observer to each recorded dependency; later calls return the cached wrapper. On update,
 * the observer evaluates again and moves its subscriptions to the new dependency set. It notifies
 * its own observers only when the new value is a different object.
 */
package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;

public final class UpdatableValueCache<T> {
    private final UpdateManager updateManager = new UpdateManager();
    private final Implementation<T> implementation;

    /**
     * Null until the first value() call; the observer is subscribed only by that call, so update
     * can dereference wrapper directly.
     */
    private Wrapper<T> wrapper = null;

    public UpdatableValueCache(final Implementation<T> implementation) {
        super();
        this.implementation = implementation;
    }

    private final Observer observer = new Observer() {
        @Override
        public void update() {
            final DependencySet dependencies = new DependencySet();
            final T newValue = implementation.evaluate(dependencies);

            final boolean wrapperChanged;
            // Change is detected by reference identity, so an equal but distinct object still
            // counts as changed and triggers notification.
            if (wrapper.value != newValue) {
                wrapperChanged = true;
                wrapper = new Wrapper<>(newValue);
            } else {
                wrapperChanged = false;
            }

            // Dropping every old subscription before adding the new ones lets the dependency set
            // shrink between evaluations; a dependency no longer read stops triggering updates.
            removeFromAllUpdateManagers();
            for (final UpdatingType dep : dependencies)
                dep.getUpdateManager().addObserver(this);

            if (wrapperChanged)
                updateManager.notifyObservers();
        }
    };

    public T value(final IUpdatables updatables) {
        // Registered on every call, cache hits included, so each caller is told when the value
        // changes.
        updatables.add(updateManager);

        if (wrapper == null) {
            final DependencySet dependencies = new DependencySet();
            final T newValue = implementation.evaluate(dependencies);

            wrapper = new Wrapper<>(newValue);

            for (final UpdatingType dep : dependencies)
                dep.getUpdateManager().addObserver(observer);
        }

        return wrapper.getValue();
    }

    public interface Implementation<T> {
        T evaluate(final IUpdatables updatables);
    }

    private static final class Wrapper<T> {
        private final T value;

        private Wrapper(final T value) {
            super();
            this.value = value;
        }

        private T getValue() {
            return value;
        }
    }
}
