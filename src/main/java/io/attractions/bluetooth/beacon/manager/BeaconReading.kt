package io.attractions.bluetooth.beacon.manager

/**
 * One sighting of an iBeacon: when it was seen (elapsed-realtime nanoseconds), which beacon it
 * was and how strong. Two readings of the same beacon are equal whatever their time and strength,
 * so a beacon keeps one entry however often it is seen.
 */
class BeaconReading(
    val timestamp: Long,
    val uuid: String,
    val major: Int,
    val minor: Int,
    val rssi: Int,
) {
    fun copy(
        timestamp: Long = this.timestamp,
        uuid: String = this.uuid,
        major: Int = this.major,
        minor: Int = this.minor,
        rssi: Int = this.rssi,
    ): BeaconReading = BeaconReading(timestamp, uuid, major, minor, rssi)

    override fun equals(other: Any?): Boolean =
        other is BeaconReading && uuid.equals(other.uuid, ignoreCase = true) && major == other.major && minor == other.minor

    override fun hashCode(): Int = (uuid.uppercase().hashCode() * 31 + major) * 31 + minor

    override fun toString(): String = "BeaconReading(uuid=$uuid, major=$major, minor=$minor, rssi=$rssi, timestamp=$timestamp)"
}
