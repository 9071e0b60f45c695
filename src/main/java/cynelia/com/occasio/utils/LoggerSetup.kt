package cynelia.com.occasio.utils

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.logging.Logger

/**
 * Points the app-wide Logger at the application's own logger.
 */
object LoggerSetup {
    @JvmStatic
    fun setup() {
        Logger.setCallback(BaseOccasioApplication.context.occasioLogger)
    }
}
