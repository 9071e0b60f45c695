package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

/**
 * Collects the sources of change read while a value is evaluated.
 */
public interface IUpdatables extends Iterable<UpdatingType> {

    void add(UpdatingType updatingType);

    default void addAll(final Iterable<? extends UpdatingType> updatingTypes) {
        for (final UpdatingType updatingType : updatingTypes)
            add(updatingType);
    }
}
