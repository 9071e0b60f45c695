package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Told by the UpdateManagers it joined when their source changes. It remembers those managers so
 * it can leave them all before subscribing to a new set of dependencies.
 */
public abstract class Observer {
    private final Set<UpdateManager> updateManagers = Collections.newSetFromMap(new IdentityHashMap<>());

    protected abstract void update();

    protected void removeFromAllUpdateManagers() {
        for (final UpdateManager updateManager : new ArrayList<>(updateManagers))
            updateManager.remove(this);
        updateManagers.clear();
    }

    void joined(final UpdateManager updateManager) {
        updateManagers.add(updateManager);
    }

    void left(final UpdateManager updateManager) {
        updateManagers.remove(updateManager);
    }
}
