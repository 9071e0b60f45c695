/*
 * Result provider whose provide and get both return the fixed value.
 */
package async

data class ValueProvider(val value: Any?) : ResultProvider {
    override fun provide(): Any? = get()
    override fun get(): Any? = value
}
