package session

import cynelia.com.occasio.logging.Logger

/**
 * What a session logger follows: an activity or a fragment.
 */
enum class LogScope {
    ACTIVITY,
    FRAGMENT
}

/**
 * Leaves a breadcrumb each time the screen it follows is resumed, so the log shows which screens
 * the user went through.
 */
class SessionLogger internal constructor(private val scope: LogScope, private val name: String) {
    fun markResumed() {
        Logger.leaveBreadcrumb("Session | ${scope.name.lowercase()} resumed", mapOf("name" to name))
    }
}

object SessionLogFactory {
    @JvmStatic
    fun createLogger(scope: LogScope, name: String): SessionLogger = SessionLogger(scope, name)
}
