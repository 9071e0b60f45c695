package mapview

/** Receives the renderer's error messages and breadcrumbs. */
interface MapLogger {
    fun logError(message: String)
    fun leaveBreadcrumb(message: String)
}
