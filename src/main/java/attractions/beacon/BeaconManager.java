/*
 * Tracks nearby beacons from scan readings and turns them into appear and disappear callbacks for
 * registered listeners. A registered applier gives BeaconRecorder a listener carrying the UUIDs
 * collected from all listeners' filters. Each found reading goes through notifyBeaconFound to
 * every BeaconObserver. The observer keys beacons by hash code, restarts a per-beacon exit timer
 * on each sighting and reports the beacon gone when the timer runs out. Callbacks are posted to
 * the main thread, and the singleton always holds an observer for a BeaconPingObserver.
 */
package attractions.beacon;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import recorder.BeaconRecorder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BeaconManager {

    /**
     * Wraps one listener: it filters readings by minimum RSSI, remembers each sighted beacon and
     * reports its arrival and departure, with all tracking state guarded by this object's monitor.
     */
    private static class BeaconObserver {

        private final WeakReference<BeaconListener> listenerRef;

        /**
         * Keyed by BeaconReading.hashCode(), so readings with equal hash codes count as one
         * beacon; the entry keeps the reading it was created with.
         */
        private final SparseArray<TrackedBeacon> trackedBeacons;
        private final int minRssi;

        /**
         * Time after the last accepted sighting before the beacon is reported gone; each sighting
         * restarts the countdown.
         */
        private final long exitTimeoutMillis;

        private static class TrackedBeacon {

            private final BeaconReading reading;

            private long lastSeenMillis;
            private long strongestSeenMillis;
            private int strongestRssi;

            /**
             * Non-null while the beacon is tracked, because onBeaconRanged starts a timer right
             * after creating the entry; cancelExitTimer relies on this. Every sighting swaps in a
             * fresh Timer.
             */
            private Timer exitTimer;

            private void startExitTimer(long delayMillis, final BeaconObserver observer) {
                if (exitTimer == null) {
                    exitTimer = new Timer();
                }
                // Captured so the task can stop its own Timer thread and detect that a later
                // sighting replaced exitTimer after this task was scheduled.
                final Timer timer = exitTimer;
                exitTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        synchronized (observer) {
                            timer.cancel();
                            // A superseded task does nothing; this check and onBeaconRanged hold
                            // the same monitor, so a sighting and an expiry cannot interleave.
                            if (exitTimer != timer) {
                                return;
                            }
                            // Reports the time of the strongest RSSI as the transit date and the
                            // last sighting as the exit date.
                            observer.removeBeacon(reading, strongestSeenMillis, lastSeenMillis, strongestRssi);
                        }
                    }

                }, delayMillis);
            }

            private void cancelExitTimer() {
                exitTimer.cancel();
                exitTimer = null;
            }

            private TrackedBeacon(BeaconReading reading, long firstSeenMillis, int rssi) {
                this.reading = reading;

                this.lastSeenMillis = firstSeenMillis;
                this.strongestSeenMillis = firstSeenMillis;
                this.strongestRssi = rssi;
            }

            /**
             * Only a strictly stronger RSSI replaces the peak: -70 at 1000 ms, -60 at 2000 ms and
             * -60 at 3000 ms leave peak -60 at 2000 ms and last seen 3000 ms.
             */
            private void updateSighting(long foundMillis, int rssi) {
                this.lastSeenMillis = foundMillis;
                if (strongestRssi < rssi) {
                    this.strongestRssi = rssi;
                    this.strongestSeenMillis = foundMillis;
                }
            }

        }

        private final Handler mainHandler;

        private void postToMainThread(Runnable runnable) {
            mainHandler.post(runnable);
        }

        private BeaconObserver(BeaconListener listener, long timeoutMillis) {
            this(listener, timeoutMillis, Integer.MIN_VALUE);
        }

        private BeaconObserver(BeaconListener listener, long timeoutMillis, int minRssi) {
            this.listenerRef = new WeakReference<>(listener);

            this.exitTimeoutMillis = timeoutMillis;
            this.minRssi = minRssi;
            this.trackedBeacons = new SparseArray<TrackedBeacon>();

            // Prepares a looper only for a calling thread that has none; the handler always
            // targets the main looper, so listener callbacks run on the main thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        public synchronized void onBeaconRanged(final BeaconReading reading) {
            // Readings below the threshold are dropped without refreshing the timer, so a beacon
            // that only weakens is reported gone after the timeout.
            if (reading.getRssi() >= minRssi) {
                int hash = reading.hashCode();
                TrackedBeacon trackedBeacon = trackedBeacons.get(hash);
                if (trackedBeacon != null) {
                    // beacon already known...
                    trackedBeacon.cancelExitTimer();
                    trackedBeacon.updateSighting(System.currentTimeMillis(), reading.getRssi());
                } else {
                    // new beacon entry...
                    trackedBeacon = new TrackedBeacon(reading, System.currentTimeMillis(), reading.getRssi());

                    trackedBeacons.put(hash, trackedBeacon);

                    final BeaconListener listener = listenerRef != null ? listenerRef.get() : null;
                    // Appearance is announced only when a listener filter matches, but the beacon
                    // is still timed and later reported as disappeared either way.
                    if (listener != null && matchesFilters(listener, reading)) {
                        postToMainThread(new Runnable() {
                            public void run() {
                                listener.beaconDidAppear(reading);
                            }
                        });
                    }
                }

                trackedBeacon.startExitTimer(exitTimeoutMillis, this);
            } else {
                Log.v("BeaconManager.Observer", "range, rssi is too low, rssi: " + reading.getRssi() + ", required: " + minRssi);
            }
        }

        private synchronized void removeBeacon(final BeaconReading reading, final long transitDateMillis, final long exitDateMillis, final int rssi) {
            Log.v("BeaconManager.Observer", "unrange beacon: " + reading.toString());

            // Removing the entry makes the next sighting of this beacon create a fresh
            // TrackedBeacon and announce it again.
            trackedBeacons.remove(reading.hashCode());

            final BeaconListener listener = listenerRef != null ? listenerRef.get() : null;
            // If the weakly held listener has been collected, the entry is still removed but no
            // callback is posted.
            if (listener != null) {
                postToMainThread(new Runnable() {
                    public void run() {
                        listener.beaconDidDisappear(reading, transitDateMillis, exitDateMillis, rssi);
                    }
                });
            }
        }

        /**
         * Returns true on the first matching filter; an empty filter set yields false.
         */
        private static boolean matchesFilters(BeaconListener listener, BeaconReading reading) {
            Set<BeaconListener.BeaconFilter> filters = listener.getBeaconFilters(ConstantUpdatables.CONSTANT);
            for (BeaconListener.BeaconFilter filter : filters) {
                if (filter.matches(reading))
                    return true;
            }

            Log.d("BeaconManager.Observer", "beacon does not match observer: " + reading.toString() + " - " + listener.toString());
            return false;
        }

    }

    /**
     * Observer registry exposed as an UpdatingType. Only add notifies the UpdateManager, and only
     * for an observer not already present; BeaconObserver keeps Object identity, so every newly
     * built observer counts as new.
     */
    private static class ObserverSet implements UpdatingType, Iterable<BeaconObserver> {

        private final UpdateManager updateManager;

        private final Set<BeaconObserver> observerSet;

        public UpdateManager getUpdateManager() {
            return updateManager;
        }

        public Iterator<BeaconObserver> iterator() {
            return observerSet.iterator();
        }

        public void add(BeaconObserver observer) {
            if (observerSet.add(observer)) {
                updateManager.notifyObservers();
            }
        }

        public boolean remove(BeaconObserver observer) {
            return observerSet.remove(observer);
        }

        private ObserverSet() {
            this.updateManager = new UpdateManager();
            this.observerSet = new HashSet<BeaconObserver>();
        }

    }

    public interface BeaconListener {

        void beaconDidAppear(BeaconReading reading);
        void beaconDidDisappear(BeaconReading reading, long transitDateMillis, long exitDateMillis, int rssi);

        Set<BeaconFilter> getBeaconFilters(IUpdatables updatables);

        interface BeaconFilter {

            UUID getUuid();

            boolean matches(BeaconReading reading);

        }

    }

    private static BeaconManager instance;

    private final ApplierContainer applierContainer;
    private final ObserverSet observers;
    private final BeaconPingObserver pingObserver;

    private static final long observerTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    public static BeaconManager getInstance() {
        if (instance == null)
            instance = new BeaconManager();

        return instance;
    }

    private BeaconManager() {
        this.applierContainer = new ApplierContainer();
        this.observers = new ObserverSet();
        this.pingObserver = new BeaconPingObserver();

        // Uses the default minRssi of Integer.MIN_VALUE, so the ping observer sees every reading.
        this.observers.add(new BeaconObserver(pingObserver, observerTimeoutMillis));

        this.applierContainer.addApplier(new AbstractApplier() {

            private BeaconRecorder.RecorderListener recorderListener;

            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Drops the listener added by the previous apply before registering one built from
                // the current UUID list.
                if (this.recorderListener != null)
                    BeaconRecorder.getInstance().removeListener(recorderListener);

                final List<UUID> uuids = collectBeaconUuids(updatables);
                this.recorderListener = new BeaconRecorder.RecorderListener() {

                    @Override
                    public void onBeaconFound(BeaconReading reading) {
                        notifyBeaconFound(reading);
                    }

                    @Override
                    public List<UUID> getUuids() {
                        return uuids;
                    }

                };
                BeaconRecorder.getInstance().addListener(recorderListener);
            }

        });
    }

    public void addObserver(BeaconListener listener, int minRssi) {
        observers.add(new BeaconObserver(listener, observerTimeoutMillis, minRssi));
    }

    public List<UUID> collectBeaconUuids(IUpdatables updatables) {
        // Registers the observer set with updatables before the listeners are asked for their
        // filters with the same updatables.
        updatables.add(observers);

        List<UUID> uuids = new ArrayList<UUID>();

        for (BeaconObserver observer : observers) {
            // Observers whose listener was collected contribute no UUIDs.
            if (observer.listenerRef.get() != null) {
                Set<BeaconListener.BeaconFilter> filters = observer.listenerRef.get().getBeaconFilters(updatables);
                for (BeaconListener.BeaconFilter filter : filters) {
                    UUID uuid = filter.getUuid();
                    // Filters with a null UUID, such as the catch-all filter from
                    // BeaconPingObserver, add nothing; duplicate UUIDs are kept.
                    if (uuid != null)
                        uuids.add(uuid);
                }
            }
        }

        return uuids;
    }

    public void notifyBeaconFound(BeaconReading reading) {
        // A null reading is ignored; otherwise every observer sees it, in HashSet order.
        if (reading != null) {
            Log.v("BeaconManager", "foundBeacon: " + reading.toString());

            for (BeaconObserver observer : observers) {
                observer.onBeaconRanged(reading);
            }
        }
    }

    /**
     * Matches by equals on the live listener, so observers whose listener was collected stay in
     * the set.
     */
    public void removeObserver(BeaconListener listener) {
        List<BeaconObserver> observersToRemove = new ArrayList<BeaconObserver>();
        for (BeaconObserver observer : observers) {
            BeaconListener observed = observer.listenerRef.get();
            if (observed != null && observed.equals(listener))
                observersToRemove.add(observer);
        }
        // Removal happens after the loop because changing a HashSet while iterating it throws
        // ConcurrentModificationException.
        for (BeaconObserver observerToRemove : observersToRemove) {
            observers.remove(observerToRemove);
        }
    }

}
