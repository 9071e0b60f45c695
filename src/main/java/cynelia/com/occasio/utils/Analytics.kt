package cynelia.com.occasio.utils

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.requests.APILocation
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.TStamp
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.update_notifications.UpdateManager

/**
 * Records what the user does, as events of a category and an action with named values, while the
 * user lets the app collect usage data. It also reports the device location to the API and
 * remembers when the last report was made; observers of getLocationObservers() hear of every
 * report.
 */
class Analytics private constructor() {

    /**
     * One named value of an event; a null value is recorded as absent.
     */
    class AnalyticsEvent(val name: String, val value: PrimitiveWrapper?)

    companion object {
        private var instance: Analytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Analytics {
            return instance ?: Analytics().also { instance = it }
        }
    }

    private val locationObservers = UpdateManager()

    /**
     * The time of the last reported fix; null until a location has been reported.
     */
    var timestampOfLastLocation: TStamp? = null
        private set

    fun getLocationObservers(): UpdateManager = locationObservers

    fun reportLocation(location: Location) {
        APILocation.sendLocationReport(location)
        timestampOfLastLocation = TStamp(location.time)
        locationObservers.postUpdate()
    }

    /**
     * Nothing is recorded while the user has turned usage data collection off.
     */
    fun logEvent(category: String, action: String, vararg events: AnalyticsEvent) {
        if (!BaseOccasioApplication.globalProperties.canCollectUserData()) {
            return
        }
        Logger.leaveBreadcrumb("Analytics | $category/$action", events.associate { it.name to it.value?.value })
    }
}
