package landatro.support

import landatro.logging.Logger2

fun Thread.startThreadSafely(name: String?, logger: Logger2, onError: () -> Unit = {}) {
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
