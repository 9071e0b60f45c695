package timing

import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit

/**
 * A Delayed that orders by the time left until it is due, so the soonest comes first.
 */
interface DelayComparable : Delayed {
    fun getRemainingDelay(): Long

    override fun compareTo(other: Delayed): Int {
        val otherRemaining = if (other is DelayComparable) other.getRemainingDelay() else other.getDelay(TimeUnit.MILLISECONDS)
        return getRemainingDelay().compareTo(otherRemaining)
    }
}
