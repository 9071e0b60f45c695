package cynelia.com.occasio.update_notifications;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.UpdatingType;

/**
 * Keeps a value computed from its dependencies. It computes it on the first read and again as soon
 * as a dependency changes, and reports a change only when the new value differs from the old one.
 */
public abstract class CacheObserver<T> extends Observer {
    private T cache;
    private boolean computed = false;

    protected abstract T updateCache(IUpdatables updatables);

    protected abstract boolean cacheEquals(@NonNull T oldCache, @NonNull T newCache);

    protected abstract void cacheChangedUpdate();

    public T getCache() {
        if (!computed)
            compute();
        return cache;
    }

    @Override
    protected void update() {
        final boolean hadCache = computed;
        final T oldCache = cache;
        compute();
        final boolean changed;
        if (!hadCache || oldCache == null || cache == null)
            changed = !hadCache || oldCache != cache;
        else
            changed = !cacheEquals(oldCache, cache);
        if (changed)
            cacheChangedUpdate();
    }

    /**
     * Replaces the cache and reports a change whatever it holds; null computes it afresh.
     */
    public void postUpdate(final T newCache) {
        if (newCache == null) {
            compute();
        } else {
            cache = newCache;
            computed = true;
        }
        cacheChangedUpdate();
    }

    private void compute() {
        removeFromAllUpdateManagers();
        final DependencySet dependencies = new DependencySet();
        cache = updateCache(dependencies);
        computed = true;
        for (final UpdatingType dependency : dependencies)
            dependency.getUpdateManager().addObserver(this);
    }
}
