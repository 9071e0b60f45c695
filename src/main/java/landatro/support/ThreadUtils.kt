/*
 * Starts a thread, logging under its name (empty if null) and calling onError when start throws.
 */
package landatro.support

import landatro.logging.Logger

fun Thread.startThreadSafely(name: String?, logger: Logger, onError: () -> Unit = {}) {
    try {
        this.start()
    } catch (e: IllegalThreadStateException) {
        logger.error("LandaTro", name ?: "", e)
        onError()
    } catch (e: InterruptedException) {
        logger.error("LandaTro", name ?: "", e)
        onError()
    }
}
