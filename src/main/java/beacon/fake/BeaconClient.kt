package beacon.fake

import java.util.UUID

/**
 * A beacon proximity UUID to range for.
 */
data class BeaconInfo(val uuid: UUID)

/**
 * A source of beacon readings; it hands each one to BeaconRecorder.
 */
interface BeaconClient {
    /**
     * Ranges for the given beacons; null or empty stops ranging.
     */
    fun setBeaconFilter(beaconFilter: Set<BeaconInfo>?)

    fun isReady(): Boolean

    fun release()
}
