/*
 * Reports whether Bluetooth is switched on, through a single instance that Holder creates on first
 * use.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * Reads whether the device's Bluetooth adapter is switched on.
 */
public class BluetoothMonitor {

    public static class Holder {
        private static BluetoothMonitor instance;

        /**
         * Synchronized so that concurrent first calls still create only one instance.
         */
        public static synchronized BluetoothMonitor getInstance() {
            if (instance == null) {
                instance = new BluetoothMonitor();
            }
            return instance;
        }
    }

    /**
     * False on a device without a Bluetooth adapter.
     */
    public boolean isPoweredOn() {
        // The service lookup and the adapter can each be null. Either case reads as powered off
        // rather than throwing.
        final BluetoothManager bluetoothManager = (BluetoothManager) BaseOccasioApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
