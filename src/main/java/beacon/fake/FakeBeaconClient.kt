/*
 * Replays beacon readings from a comma-separated asset as if they were being scanned live. The
 * Factory opens the asset named in the app's manifest meta-data. The rows are parsed lazily into a
 * map keyed by recorded clock time, and PlaybackTask walks that map on the main looper, passing
 * each reading to BeaconRecorder at the same relative time it was captured. A non-empty filter
 * restarts playback from the first row, while an empty filter or release() stops it; the filter's
 * contents never select readings.
 */
package beacon.fake

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.LongSparseArray
import io.attractions.bluetooth.beacon.manager.BeaconReading
import cynelia.com.occasio.BaseOccasioApplication
import recorder.BeaconRecorder
import java.io.InputStream
import java.util.concurrent.TimeUnit

class FakeBeaconClient private constructor(
   private val stream: InputStream,
) : BeaconClient {

   /**
    * Checked at the start of each run, so a task already queued does nothing once playback stops.
    */
   private var idle = false
   private val handler = Handler(Looper.getMainLooper())
   private val readings by lazy { loadReadings() }
   /**
    * Earliest recorded clock time; LongSparseArray keeps keys ascending, and every row is
    * scheduled relative to this one.
    */
   private val startOffset by lazy { readings.keyAt(0) }
   private val playback = PlaybackTask()

   override fun setBeaconFilter(beaconFilter: Set<BeaconInfo>?) {
      // Dropping any queued run first keeps a restart from leaving two playback chains alive.
      handler.removeCallbacks(playback)
      if (beaconFilter.isNullOrEmpty()) {
         idle = true
      } else {
         idle = false
         playback.reset()
         handler.post(playback)
      }
   }

   override fun isReady(): Boolean = true

   override fun release() {
      handler.removeCallbacks(playback)
      idle = true
      stream.close()
   }

   private inner class PlaybackTask : Runnable {

      private var index = 0
      private var playbackStart = 0L

      fun reset() {
         index = 0
         playbackStart = 0
      }

      override fun run() {
         if (idle) {
            return
         }
         val now = SystemClock.elapsedRealtimeNanos()
         if (index == 0) {
            playbackStart = now
         }
         // For keys 5_000_000_000 and 5_200_000_000, the second row is due 200_000_000 ns (200 ms)
         // after row 0 was emitted.
         val beaconTime = readings.keyAt(index) - startOffset
         val nextEmissionTime = playbackStart + beaconTime
         val delay = nextEmissionTime - now
         val delayMs = TimeUnit.NANOSECONDS.toMillis(delay)
         // if current wait is more than 1 millisecond
         if (delay > TimeUnit.MILLISECONDS.toNanos(1L)) {
            // More than 1 ms early: repost for the rounded-down wait, at least 1 ms, and check
            // again.
            handler.postDelayed(this, delayMs.coerceAtLeast(1L))
            return
         }
         val beacon = readings.valueAt(index)
         // copy the reading with its timestamp moved onto the current clock
         val new = beacon.copy(
            timestamp = beacon.timestamp + SystemClock.elapsedRealtimeNanos(),
         )
         // wait until the beacon emission time
         if (delay > 0) {
            // the remainder is at most 1 ms; sleeping moves a test's paused clock on as well
            SystemClock.sleep(1L)
         }
         val currentTime = SystemClock.elapsedRealtimeNanos()
         BeaconRecorder.getInstance().record(new)
         // logging
         val expectedTime = beaconTime
         // Drift is actual minus scheduled time; a positive value means the row went out late.
         val actualTime = currentTime - playbackStart
         val drift = actualTime - expectedTime
         Log.d(
            "FakeBeaconClient",
            "Beacon #$index drift: ${drift}ns (expected: ${TimeUnit.NANOSECONDS.toMillis(expectedTime)}ms, actual: ${
               TimeUnit.NANOSECONDS.toMillis(actualTime)
            }ms) - UUID: ${beacon.uuid}, Major: ${beacon.major}, Minor: ${beacon.minor}",
         )
         // scheduling next beacon
         index++
         if (index == readings.size()) {
            // Nothing reposts the task after the last row until the filter is set again.
            println("BeaconPlayback | End of playback")
            return
         }
         // current wait time after processing
         val nextTime = readings.keyAt(index) - startOffset
         val nextNow = SystemClock.elapsedRealtimeNanos()
         val nextDelay = playbackStart + nextTime - nextNow
         val nextDelayMs = TimeUnit.NANOSECONDS.toMillis(nextDelay)

         if (nextDelayMs > 0) {
            // post 1 ms early; the remainder is slept away
            handler.postDelayed(this, nextDelayMs - 1)
         } else {
            // An overdue row is emitted at once by a direct call rather than through the handler.
            run()
         }
      }
   }

   private fun loadReadings(): LongSparseArray<BeaconReading> {
      val array = LongSparseArray<BeaconReading>()
      stream.bufferedReader().use { reader ->
         reader.readLines().forEach { line ->
            if (line.contains("SystemClock")) return@forEach
            val parts = line.split(",")
            // Rows without exactly six fields are skipped, and a repeated clock value replaces the
            // earlier row.
            if (parts.size != 6) return@forEach
            val systemClock = parts[0].toLong()
            val beacon = parts[1].toLong()
            // Adding the current clock to this offset at emission keeps the beacon's original
            // distance from the system clock.
            val offset = beacon - systemClock
            array.put(
               systemClock,
               BeaconReading(offset, parts[2], parts[3].toInt(), parts[4].toInt(), parts[5].toInt()),
            )
         }
      }
      // Runs on first access to readings, i.e. the first playback run, not at construction.
      if (array.size() == 0) {
         throw IllegalStateException("No beacon data found")
      }
      return array
   }

   companion object Factory {

      @JvmStatic
      fun create(): BeaconClient? {
         val context = BaseOccasioApplication.context
         val appInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA,
         )
         val key = "io.attractions.bluetooth.FAKE_BEACON_FILE"
         // Returns null when the manifest names no file, so no fake client is created.
         val fileName = appInfo.metaData?.getString(key) ?: return null
         val stream = context.assets.open(fileName)
         return FakeBeaconClient(stream)
      }
   }
}
