/*
 * Turns beacon manager callbacks into "beacon_appear" and "beacon_disappear" actions, each
 * carrying the beacon's UUID/major/minor and a timestamp under the keys "Beacon" and "Transit".
 * The RSSI property controls how the listener is registered: whenever its applier runs, the
 * listener removes itself from the shared BeaconManager and adds itself again with the new
 * threshold. The set of beacons to watch is read from the beacons property each time the manager
 * asks for filters, so it reflects the updatables passed in.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

import attractions.beacon.BeaconManager;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BeaconListener extends cynelia.com.occasio.ui.presentation.interface_objects.Object
        implements BeaconManager.BeaconListener {
    public static final String TAG = "BeaconListener";

    /**
     * Holds the single applier that the constructor attaches to the RSSI property.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final BeaconListenerProperties properties;

    /**
     * Package-private, so instances come from BeaconListenerProperties.init, which passes its own
     * properties here.
     */
    BeaconListener(Parent parent, BeaconListenerProperties properties) {
        super(parent, properties);
        this.properties = properties;

        applierContainer.addSingleApplier(properties.mRssi, new SingleApplier<cynelia.com.occasio.io.types.data.individual.Number>() {
            @Override
            public void apply(cynelia.com.occasio.io.types.data.individual.Number number) {
                // Re-register so the observer uses the current RSSI threshold
                BeaconManager.getInstance().removeObserver(BeaconListener.this);
                // A missing RSSI value registers with Integer.MIN_VALUE, the lowest possible int
                // threshold.
                BeaconManager.getInstance().addObserver(BeaconListener.this, number == null ? Integer.MIN_VALUE : number.intValue());
            }
        });
    }

    @Override
    public void beaconDidAppear(@NonNull BeaconReading beaconReading) {
        Map<String, Type.Any> event_data = new HashMap<>();
        event_data.put("Beacon", new BeaconSet(beaconReading.getUuid(), beaconReading.getMajor(), beaconReading.getMinor()));
        // Appearance is stamped with the current wall-clock time, because this callback receives
        // no transit time of its own.
        event_data.put("Transit", new TStamp(System.currentTimeMillis()));

        properties.performAction(this, "beacon_appear", event_data, null);
    }

    @Override
    public void beaconDidDisappear(@NonNull BeaconReading beaconReading, long transitTime, long elapsedTime, int rssi) {
        Map<String, Type.Any> event_data = new HashMap<>();
        event_data.put("Beacon", new BeaconSet(beaconReading.getUuid(), beaconReading.getMajor(), beaconReading.getMinor()));
        // Disappearance uses the transit time supplied by the manager rather than the current
        // time.
        event_data.put("Transit", new TStamp(transitTime));

        properties.performAction(this, "beacon_disappear", event_data, null);
    }

    @Override
    public Set<BeaconManager.BeaconListener.BeaconFilter> getBeaconFilters(IUpdatables updatables) {
        // The cast throws ClassCastException if the property holds anything other than an
        // ImmutableCollection.
        ImmutableCollection beacons = (ImmutableCollection) properties.mBeacons.getOptionalValue(updatables);
        // With no beacons value the result is an empty set; otherwise the values are copied into a
        // new HashSet, so later changes to the returned set do not touch the collection.
        return beacons != null ? new HashSet<BeaconManager.BeaconListener.BeaconFilter>(beacons.getValues()) : Collections.<BeaconManager.BeaconListener.BeaconFilter>emptySet();
    }
}
