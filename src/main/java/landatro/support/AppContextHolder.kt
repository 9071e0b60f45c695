/*
 * Keeps one weakly referenced application context; initialize must run before any
 * getApplicationContext call.
 */
package landatro.support

import android.content.Context
import java.lang.ref.WeakReference

object AppContextHolder {
    private var initialized: Boolean = false
    private lateinit var applicationContextReference: WeakReference<Context>

    fun getApplicationContext(): Context {
        // Throws if initialize never ran or the context was garbage-collected.
        return applicationContextReference.get()!!
    }

    fun initialize(applicationContext: Context) {
        if (initialized) return

        initialized = true
        applicationContextReference = WeakReference(applicationContext.applicationContext)
    }
}
