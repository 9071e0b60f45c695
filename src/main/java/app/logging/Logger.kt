package app.logging

/**
 * Receives the delivery log lines.
 */
interface Logger {
    fun log(tag: String, message: String)
}
