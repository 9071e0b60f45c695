package landatro.logging

/**
 * Receives the errors the support helpers catch.
 */
interface Logger2 {
    fun error(tag: String, message: String, throwable: Throwable)
}
