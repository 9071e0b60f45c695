package landatro.logging

/**
 * Receives the errors the support helpers catch.
 */
interface Logger {
    fun error(tag: String, message: String, throwable: Throwable)
}
