/*
 * Scans Bluetooth LE for iBeacon advertisements. setBeaconFilter stops any running scan first and
 * then starts a new one with one manufacturer-data filter per UUID. The scan callback parses each
 * match and hands a BeaconReading to the shared BeaconRecorder. release stops scanning by passing
 * a null filter.
 */
package recorder

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import beacon.fake.BeaconClient
import beacon.fake.BeaconInfo
import cynelia.com.occasio.permissions.PermissionType
import io.attractions.bluetooth.beacon.manager.BeaconReading
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Scans Bluetooth LE for iBeacon advertisements (Apple manufacturer data 0x02 0x15, then the
 * UUID, major, minor and measured power) of the filtered UUIDs and records each sighting.
 */
class BluetoothBeaconClient(private val context: Context) : BeaconClient {

    /**
     * Tracks whether the callback is registered, so a new scan is started only after the old one
     * is stopped.
     */
    private var scanning = false

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val data = result.scanRecord?.getManufacturerSpecificData(APPLE_COMPANY_ID) ?: return
            // Needs at least 23 bytes that begin with the type byte 0x02 and the length byte 0x15.
            if (data.size < IBEACON_LENGTH || data[0] != IBEACON_TYPE || data[1] != IBEACON_DATA_LENGTH) {
                return
            }
            // The 20 bytes after the prefix are the 16-byte UUID, then the 2-byte major and the
            // 2-byte minor; the measured power byte is not read.
            val buffer = ByteBuffer.wrap(data, 2, 20)
            val uuid = UUID(buffer.long, buffer.long)
            // Masking reads the value as unsigned, so the bytes 0xFF 0xFE give 65534 rather than
            // -2.
            val major = buffer.short.toInt() and 0xFFFF
            val minor = buffer.short.toInt() and 0xFFFF
            BeaconRecorder.getInstance().record(
                BeaconReading(result.timestampNanos, uuid.toString().uppercase(), major, minor, result.rssi)
            )
        }
    }

    private fun scanner() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
        ?.adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner

    override fun setBeaconFilter(beaconFilter: Set<BeaconInfo>?) {
        val scanner = scanner() ?: return
        if (scanning) {
            scanner.stopScan(callback)
            scanning = false
        }
        // A null or empty filter, or missing permission, leaves the scan stopped; release relies
        // on this.
        if (beaconFilter.isNullOrEmpty() || !isReady()) {
            return
        }
        // The 18-byte prefix is the type byte, the length byte and the UUID. An all-0xFF mask
        // requires all 18 bytes to match exactly, while any major and minor are accepted.
        val filters = beaconFilter.map { info ->
            val prefix = ByteBuffer.allocate(IBEACON_UUID_END)
                .put(IBEACON_TYPE).put(IBEACON_DATA_LENGTH)
                .putLong(info.uuid.mostSignificantBits).putLong(info.uuid.leastSignificantBits)
                .array()
            ScanFilter.Builder()
                .setManufacturerData(APPLE_COMPANY_ID, prefix, ByteArray(prefix.size) { 0xFF.toByte() })
                .build()
        }
        scanner.startScan(filters, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback)
        scanning = true
    }

    /**
     * Bluetooth is on and the app may scan.
     */
    override fun isReady(): Boolean = scanner() != null && PermissionType.BluetoothPermission.isGranted(context)

    override fun release() {
        setBeaconFilter(null)
    }

    private companion object {
        /**
         * Apple's Bluetooth company identifier.
         */
        const val APPLE_COMPANY_ID = 0x004C
        const val IBEACON_TYPE: Byte = 0x02
        const val IBEACON_DATA_LENGTH: Byte = 0x15
        /**
         * 2 prefix bytes plus 16 UUID bytes.
         */
        const val IBEACON_UUID_END = 18
        /**
         * 2 prefix bytes, 16 UUID bytes, 2 major, 2 minor and 1 power byte.
         */
        const val IBEACON_LENGTH = 23
    }
}
