/*
 * Base for components that send analytics entries and report the outcome through handler:
 * subclasses supply tag and deliver, and pass handler as the callback. Until attach runs, the
 * repository and logger are null and every handler call does nothing.
 */
package app.delivery

import app.analytics.AnalyticEntry
import app.analytics.AnalyticsRepository
import app.analytics.joinIds
import app.logging.Logger

abstract class Deliverer {
    private var dataSource: AnalyticsRepository? = null
    var logger: Logger? = null
        private set
    /**
     * Deletes delivered entries from the data source and marks failed ones.
     */
    val handler = object : DeliveryCallback {
        override fun onDeliverySucceeded(entries: List<AnalyticEntry>) {
            logger?.log("DeliveryHandler", "successful delivery, deleting $tag[${entries.joinIds()}]")
            dataSource?.deleteEntries(entries)
        }

        override fun onDeliveryFailed(entries: List<AnalyticEntry>) {
            logger?.log("DeliveryHandler", "DELIVERY_FAILED for $tag[${entries.joinIds()}]")
            // state 3: delivery failed
            dataSource?.updateEntryStates(entries, 3)
        }
    }

    /**
     * handler reads these fields at call time, so a later attach redirects deletions and state
     * updates to the newest repository.
     */
    fun attach(dataSource: AnalyticsRepository, logger: Logger) {
        this.dataSource = dataSource
        this.logger = logger
    }

    abstract val tag: String

    /**
     * Deliver based on the entry data.
     */
    abstract fun deliver(entries: List<AnalyticEntry>, callback: DeliveryCallback)
}
