package async

import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

/**
 * Computes its result at most once; later callers get the stored result or failure.
 */
abstract class AsyncTask : ResultProvider, Runnable {
    private val state = AtomicInteger(0) // 0=idle, 1=running, 2=completed, 999=failed
    @Volatile
    private var result: Any? = null

    abstract fun compute(): Any?

    // Executes the task if it hasn't been run and waits for the result; a failure yields null.
    override fun provide(): Any? {
        while (true) {
            when (state.get()) {
                // provide() never computes on the main thread; it waits for another thread to run
                // the task.
                0 -> if (isOnMainThread()) {
                    // Cannot execute on main thread, just wait for background execution
                    waitForCompletion()
                } else {
                    run() // Run on the calling thread
                }
                1 -> waitForCompletion()  // Someone else is running, wait
                2 -> return result         // Already completed
                999 -> return null         // Failed
            }
        }
    }

    // Blocks until the task has completed or failed.
    private fun waitForCompletion() = synchronized(this) {
        // The loop guards against spurious wakeups; run() notifies only after setting the final
        // state.
        while (!isDone()) (this as Object).wait()
    }

    /**
     * Any state other than idle (0) or running (1) counts as done.
     */
    private fun isDone(): Boolean = state.get().let { it != 0 && it != 1 }

    private fun isOnMainThread() = Thread.currentThread() === requireMainThread()

    // Like provide(), but rethrows the failure of the task.
    override fun get(): Any? {
        while (true) {
            when (state.get()) {
                0 -> if (isOnMainThread()) {
                    waitForCompletion()
                } else {
                    run()
                }
                1 -> waitForCompletion()
                2 -> return result
                // On failure the result field holds the caught Throwable.
                999 -> throw result as Throwable
            }
        }
    }

    /**
     * A second call, or a call after completion, does nothing.
     */
    final override fun run() {
        // Only the caller that moves the state from idle to running computes the result
        if (state.compareAndSet(0, 1)) {
            try {
                result = compute()
                state.set(2)
            } catch (throwable: Throwable) {
                result = throwable
                state.set(999)
            } finally {
                // Wake up any thread waiting for the result
                synchronized(this) { (this as Object).notifyAll() }
            }
        }
    }

    companion object {
        private var mainThread: Thread? = null

        /**
         * Throws NullPointerException if no main thread was found.
         */
        fun requireMainThread(): Thread = getOrInitMainThread()!!

        fun getOrInitMainThread(): Thread? {
            if (mainThread == null) {
                mainThread = Looper.getMainLooper().thread
            }
            return mainThread
        }
    }
}
