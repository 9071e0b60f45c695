package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * An observable value: readers that pass their IUpdatables hear when a different value is set.
 * What counts as different is up to equals.
 */
public abstract class Container<T> implements UpdatingType {
    private final UpdateManager updateManager = new UpdateManager();
    private T value;

    public Container(final T initial) {
        this.value = initial;
    }

    public abstract boolean equals(T tOne, T tTwo);

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public T getOptionalValue(final IUpdatables updatables) {
        if (updatables != null)
            updatables.add(this);
        return value;
    }

    public T getOptionalValueIgnoringUpdates() {
        return value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(final T newValue) {
        if (!equals(value, newValue)) {
            value = newValue;
            updateManager.notifyObservers();
        }
    }
}
