package timing

import android.os.SystemClock
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit

interface ExpiringDelay : DelayComparable {
    val triggerTime: Long
    val delayMillis: Long
    override fun compareTo(other: Delayed): Int {
        return super.compareTo(other)
    }

    /** Returns [delayMillis] converted to the given unit. */
    override fun getDelay(unit: TimeUnit): Long {
        // Reports the fixed delayMillis, not the time left; the countdown comes from
        // getRemainingDelay.
        return unit.convert(delayMillis, TimeUnit.MILLISECONDS)
    }

    /** Milliseconds left until [triggerTime] on the elapsed-realtime clock. */
    override fun getRemainingDelay(): Long {
        // Goes negative once triggerTime has passed.
        return triggerTime - SystemClock.elapsedRealtime()
    }
}
