/*
 * Listens for Bluetooth adapter state broadcasts and notifies the observers of its UpdateManager
 * when the adapter has fully turned on or off. Holder creates the single receiver lazily and
 * registers it with the application context in the same synchronized step, so concurrent first
 * calls cannot register it twice. Observers attach through getUpdateManager after getInstance has
 * been called.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * Hears the Bluetooth adapter being switched on or off and notifies its update manager. The one
 * instance registers itself with the application context when it is first asked for.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    public static class Holder {
        private static BluetoothStateReceiver instance;

        public static synchronized BluetoothStateReceiver getInstance() {
            if (instance == null) {
                instance = new BluetoothStateReceiver();
                // Registration happens on the first getInstance call, so state changes before that
                // call are not heard.
                BaseOccasioApplication.getContext().registerReceiver(instance, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
            return instance;
        }
    }

    private final UpdateManager updateManager = new UpdateManager();

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A broadcast without the state extra yields ERROR, which matches neither checked
            // state, so observers are not notified.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // The intermediate turning-on and turning-off states are ignored, so one switch
            // notifies observers once, not twice.
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                updateManager.notifyObservers();
            }
        }
    }
}
