package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The observers of one source of change. It is itself an UpdatingType, so a value that caches
 * another can hand its own manager to its readers.
 */
public class UpdateManager implements UpdatingType {
    private final Set<Observer> observers = new LinkedHashSet<>();

    @Override
    public UpdateManager getUpdateManager() {
        return this;
    }

    public void addObserver(final Observer observer) {
        observers.add(observer);
        observer.joined(this);
    }

    public void remove(final Observer observer) {
        observers.remove(observer);
        observer.left(this);
    }

    /**
     * Tells every current observer now, on the calling thread. Observers leave and join again
     * while they update, so the loop runs over a copy; one removed meanwhile is skipped.
     */
    public void notifyObservers() {
        for (final Observer observer : new ArrayList<>(observers)) {
            if (observers.contains(observer))
                observer.update();
        }
    }

    /**
     * Tells the observers later, on the main thread.
     */
    public void postUpdate() {
        MainThreadPoster.getInstance().post(() -> {
            notifyObservers();
            return null;
        });
    }
}
