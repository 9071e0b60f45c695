package registration;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * A node published as a property under a key, e.g. one of a template's "properties".
 */
public final class KeyedNode implements AnyProperty<Type.Any> {

    private final String key;
    private final Node node;

    public KeyedNode(final String key, final Node node) {
        this.key = key;
        this.node = node;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public Type.Any getOptionalValue(final IUpdatables updatables) {
        return node.value(updatables);
    }
}
