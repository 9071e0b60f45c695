/*
 * Forwards each log call to the callback when one is set and otherwise writes to logcat, under the
 * fixed tag unless the call names its own. Passing null to setCallback brings back logcat output.
 */
package cynelia.com.occasio.logging

import android.util.Log

/**
 * The app-wide logger. It writes to the callback set by LoggerSetup, and to logcat until one is
 * set.
 */
object Logger {

    private const val TAG = "Occasio"

    /**
     * Volatile, so a callback set on one thread is seen by log calls on any other.
     */
    @Volatile
    private var callback: OccasioLoggerCallback? = null

    @JvmStatic
    fun setCallback(callback: OccasioLoggerCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun leaveBreadcrumb(message: String) {
        // The callback call yields Unit, never null, so logcat is written only when no callback is
        // set.
        callback?.leaveBreadcrumb(message) ?: Log.i(TAG, message)
    }

    @JvmStatic
    fun leaveBreadcrumb(message: String, metadata: Map<String, Any?>) {
        callback?.leaveBreadcrumb(message, metadata) ?: Log.i(TAG, "$message $metadata")
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        callback?.logException(throwable) ?: Log.e(TAG, throwable.toString(), throwable)
    }

    @JvmStatic
    fun logError(message: String) {
        callback?.logError(message) ?: Log.e(TAG, message)
    }

    @JvmStatic
    fun logDebugWithTag(tag: String, message: Any?) {
        callback?.logDebugWithTag(tag, message) ?: Log.d(tag, message.toString())
    }

    @JvmStatic
    fun logErrorWithTag(tag: String, message: Any?) {
        callback?.logErrorWithTag(tag, message) ?: Log.e(tag, message.toString())
    }
}
