package recorder

import beacon.fake.BeaconClient
import beacon.fake.BeaconInfo
import beacon.fake.FakeBeaconClient
import io.attractions.bluetooth.beacon.manager.BeaconReading
import cynelia.com.occasio.BaseOccasioApplication
import java.util.UUID

/**
 * Hands beacon readings to the listeners that range for their UUID, and keeps the beacon client
 * ranging for the UUIDs of all listeners. The client replays the manifest's fake beacon file when
 * it names one, else it scans Bluetooth.
 */
class BeaconRecorder private constructor() {

    interface RecorderListener {
        fun onBeaconFound(reading: BeaconReading)

        fun getUuids(): List<UUID>
    }

    private val listeners: MutableList<RecorderListener> = mutableListOf()

    private val client: BeaconClient by lazy {
        FakeBeaconClient.create() ?: BluetoothBeaconClient(BaseOccasioApplication.context)
    }

    @Synchronized
    fun addListener(listener: RecorderListener) {
        listeners.add(listener)
        updateFilter()
    }

    @Synchronized
    fun removeListener(listener: RecorderListener) {
        listeners.remove(listener)
        updateFilter()
    }

    /**
     * Passes the reading to each listener that ranges for its UUID.
     */
    fun record(reading: BeaconReading) {
        val uuid = try {
            UUID.fromString(reading.uuid)
        } catch (e: IllegalArgumentException) {
            return
        }
        val matching = synchronized(this) { listeners.filter { uuid in it.getUuids() } }
        matching.forEach { it.onBeaconFound(reading) }
    }

    private fun updateFilter() {
        client.setBeaconFilter(listeners.flatMap { it.getUuids() }.map { BeaconInfo(it) }.toSet())
    }

    companion object {
        private val sharedInstance: BeaconRecorder by lazy { BeaconRecorder() }

        @JvmStatic
        fun getInstance(): BeaconRecorder = sharedInstance
    }
}
