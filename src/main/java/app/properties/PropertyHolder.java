package app.properties;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the properties an object publishes, by name, so that scripts can read them as
 * {@code object.Name}. A later property with the same name replaces the earlier one.
 */
public class PropertyHolder {

    private final Map<String, AnyProperty> properties = new HashMap<>();

    /**
     * Null entries are skipped, so optional properties can be passed as they are.
     */
    protected void register(final AnyProperty... anyProperties) {
        for (final AnyProperty property : anyProperties) {
            if (property != null) {
                properties.put(property.getName(), property);
            }
        }
    }

    /**
     * Returns null when nothing was registered under the name.
     */
    public AnyProperty getProperty(final String name, final IUpdatables updatables) {
        return properties.get(name);
    }
}
