package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each posted value to the observers whose condition it meets.
 */
public abstract class DetailedUpdateManager<C, T> {
    private final Map<DetailedObserver<T>, C> observers = new LinkedHashMap<>();

    protected abstract boolean meetsCondition(C condition, T value);

    /**
     * Adds an observer without a condition.
     */
    public void add(final DetailedObserver<T> observer) {
        observers.put(observer, null);
    }

    public void postUpdate(final T value) {
        for (final Map.Entry<DetailedObserver<T>, C> entry : new ArrayList<>(observers.entrySet())) {
            if (meetsCondition(entry.getValue(), value))
                entry.getKey().postUpdate(value);
        }
    }
}
