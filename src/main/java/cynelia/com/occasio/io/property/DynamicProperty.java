package cynelia.com.occasio.io.property;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Objects;

/**
 * A property whose value the program sets at run time (a control's current text, a list's page).
 * Readers are told when it changes.
 */
public class DynamicProperty<T> implements AnyProperty<T>, UpdatingType {

    private final String name;
    private final UpdateManager updateManager = new UpdateManager();
    private T value;

    public DynamicProperty(String name, T initial) {
        this.name = name;
        this.value = initial;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T getOptionalValue(IUpdatables updatables) {
        updatables.add(this);
        return value;
    }

    @Override
    public T getValue() {
        return value;
    }

    /**
     * Returns whether the value changed; only a change notifies the readers.
     */
    public boolean setValue(T newValue) {
        if (Objects.equals(value, newValue)) {
            return false;
        }
        value = newValue;
        updateManager.notifyObservers();
        return true;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
