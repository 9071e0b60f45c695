package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.Collections;
import java.util.Iterator;

/**
 * The collector for one-off reads: it keeps nothing, so the reader is never told of changes.
 */
public final class ConstantUpdatables implements IUpdatables {
    public static final ConstantUpdatables CONSTANT = new ConstantUpdatables();

    private ConstantUpdatables() {
    }

    @Override
    public void add(final UpdatingType updatingType) {
    }

    @Override
    public Iterator<UpdatingType> iterator() {
        return Collections.emptyIterator();
    }
}
