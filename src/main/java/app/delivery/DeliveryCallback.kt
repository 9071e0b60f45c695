package app.delivery

import app.analytics.AnalyticEntry

/**
 * Told how a delivery of entries went.
 */
interface DeliveryCallback {
    fun onDeliverySucceeded(entries: List<AnalyticEntry>)
    fun onDeliveryFailed(entries: List<AnalyticEntry>)
}
