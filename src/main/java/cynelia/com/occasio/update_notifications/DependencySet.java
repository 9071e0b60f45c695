package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The dependencies of one evaluation, each once, in the order they were read.
 */
public final class DependencySet implements IUpdatables {
    private final Set<UpdatingType> dependencies = new LinkedHashSet<>();

    @Override
    public void add(final UpdatingType updatingType) {
        if (updatingType != null)
            dependencies.add(updatingType);
    }

    @Override
    public Iterator<UpdatingType> iterator() {
        return dependencies.iterator();
    }
}
