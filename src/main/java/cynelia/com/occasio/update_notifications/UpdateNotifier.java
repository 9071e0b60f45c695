package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells observers that the data stored under their key has changed. An observer is held only as
 * long as its owner keeps it.
 */
public final class UpdateNotifier {
    private static UpdateNotifier instance;

    private final Map<DetailedObserver<Set<String>>, String> observers = new WeakHashMap<>();

    private UpdateNotifier() {
    }

    public static synchronized UpdateNotifier getInstance() {
        if (instance == null)
            instance = new UpdateNotifier();
        return instance;
    }

    public synchronized void register(final DetailedObserver<Set<String>> observer, final String key) {
        observers.put(observer, key);
    }

    /**
     * Hands the changed keys to every observer registered under one of them.
     */
    public void post(final Set<String> changedKeys) {
        final List<DetailedObserver<Set<String>>> matching = new ArrayList<>();
        synchronized (this) {
            for (final Map.Entry<DetailedObserver<Set<String>>, String> entry : observers.entrySet()) {
                if (changedKeys.contains(entry.getValue()))
                    matching.add(entry.getKey());
            }
        }
        for (final DetailedObserver<Set<String>> observer : matching)
            observer.postUpdate(changedKeys);
    }
}
