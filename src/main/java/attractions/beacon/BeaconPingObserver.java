/*
 * Sends entry and exit pings for beacons reported by BeaconManager. An appearance stores a fresh
 * PingState and sends an entry ping. The exit ping goes out only once two things are stored: the
 * entry ID from pingEntrySuccess and the exit data from beaconDidDisappear. They can arrive in
 * either order, and after the exit ping is sent the beacon is forgotten.
 */
package attractions.beacon;

import android.util.Log;

import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.update_notifications.IUpdatables;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BeaconPingObserver implements BeaconManager.BeaconListener, APIBeaconPing.onPingEntrySent {

    /**
     * Integer.MIN_VALUE marks each of the three fields as not yet set.
     */
    private static class PingState {

        private int entryId;

        private long exitTimeMillis;
        private int exitRssi;

        private void storeEntryId(int entryId) {
            this.entryId = entryId;
        }

        private void storeExit(long exitTimeMillis, int exitRssi) {
            this.exitTimeMillis = exitTimeMillis;
            this.exitRssi = exitRssi;
        }

        private boolean checkComplete() {
            // Needs both halves: an exit stored before the entry ping succeeds leaves entryId
            // unset, so nothing is sent until pingEntrySuccess stores it.
            return entryId != Integer.MIN_VALUE && exitTimeMillis != Integer.MIN_VALUE && exitRssi != Integer.MIN_VALUE;
        }

        private PingState() {
            this.entryId = Integer.MIN_VALUE;
            this.exitTimeMillis = Integer.MIN_VALUE;
            this.exitRssi = Integer.MIN_VALUE;
        }

    }

    private final HashMap<BeaconReading, PingState> currentBeacons;

    /**
     * Sends at most once per tracked beacon, because the entry is removed right after sending.
     */
    private void sendExitPingIfComplete(BeaconReading beacon, PingState pingState) {
        if (beacon != null && currentBeacons.containsKey(beacon)) {
            if (pingState.checkComplete()) {
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTimeInMillis(pingState.exitTimeMillis);
                APIBeaconPing.sendBeaconPingExit(pingState.entryId, pingState.exitRssi, dateTime);

                currentBeacons.remove(beacon);
            }
        }
    }

    public void beaconDidAppear(final BeaconReading beacon) {
        Log.d("BeaconPingObserver", "beaconDidAppear: (" + beacon.toString() + ")");
        // Replaces any earlier state held for an equal reading.
        currentBeacons.put(beacon, new PingState());

        Calendar dateTime = Calendar.getInstance();
        APIBeaconPing.sendBeaconPingEntry(beacon, dateTime, this);
    }

    public void beaconDidDisappear(final BeaconReading beacon, long transitDateMillis, long exitDateMillis, int rssi) {
        if (currentBeacons.containsKey(beacon)) {
            Log.d("BeaconPingObserver", "beaconDidDisappear: (" + beacon.toString() + "), transit: " + transitDateMillis + ", exit: " + exitDateMillis + ", rssi: " + rssi);
            PingState pingState = currentBeacons.get(beacon);
            // The exit time is the beacon's last sighting and the exit RSSI is its strongest RSSI,
            // as BeaconManager passes them.
            pingState.storeExit(exitDateMillis, rssi);

            sendExitPingIfComplete(beacon, pingState);
        } else {
            Log.e("BeaconPingObserver", "beaconDidDisappear, !mCurrentBeacons.containsKey(beacon)");
        }
    }

    public Set<BeaconManager.BeaconListener.BeaconFilter> getBeaconFilters(IUpdatables updatables) {
        Set<BeaconManager.BeaconListener.BeaconFilter> filters = new HashSet<BeaconManager.BeaconListener.BeaconFilter>();
        // Matches every reading and returns no UUID, so this listener adds nothing to the UUID
        // list BeaconManager collects.
        filters.add(new BeaconManager.BeaconListener.BeaconFilter() {

            public boolean matches(BeaconReading beacon) {
                return true;
            }

            @Override
            public UUID getUuid() {
                return null;
            }

        });
        return filters;
    }

    /**
     * Callbacks for beacons no longer tracked are ignored.
     */
    public void pingEntrySuccess(int entryId, BeaconReading beacon) {
        if (currentBeacons.containsKey(beacon)) {
            PingState pingState = currentBeacons.get(beacon);
            pingState.storeEntryId(entryId);

            sendExitPingIfComplete(beacon, pingState);
        }
    }

    public BeaconPingObserver() {
        this.currentBeacons = new HashMap<BeaconReading, PingState>();
    }

}
