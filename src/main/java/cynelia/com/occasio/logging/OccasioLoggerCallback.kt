package cynelia.com.occasio.logging

/**
 * Where the app's log output goes: breadcrumbs trace what the user did, errors and exceptions
 * are reported.
 */
interface OccasioLoggerCallback {
    fun leaveBreadcrumb(message: String)

    fun leaveBreadcrumb(message: String, metadata: Map<String, Any?>)

    fun logException(throwable: Throwable)

    fun logError(message: String)

    fun logDebugWithTag(tag: String, message: Any?)

    fun logErrorWithTag(tag: String, message: Any?)
}
