package cynelia.com.occasio.utils

/**
 * Makes its value on first get and keeps it until clear.
 */
abstract class LazyLoader<T> {
    private var loaded = false
    private var instance: T? = null

    protected abstract fun getInstanceOf(): T?

    @Synchronized
    fun get(): T {
        if (!loaded) {
            instance = getInstanceOf()
            loaded = true
        }
        @Suppress("UNCHECKED_CAST")
        return instance as T
    }

    @Synchronized
    fun clear() {
        loaded = false
        instance = null
    }
}
