package async

/**
 * Hands out a result: provide() gives null where the result could not be had, get() throws the
 * failure instead.
 */
interface ResultProvider {
    fun provide(): Any?
    fun get(): Any?
}
