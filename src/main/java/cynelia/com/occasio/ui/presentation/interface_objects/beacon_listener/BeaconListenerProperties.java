/*
 * Reads the "beacons", "rssi" and "listen_in_background" entries of an object definition's JSON
 * properties into typed Property values and registers all three with the base class. It is also
 * the factory for BeaconListener: init builds a listener that reads these properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public final class BeaconListenerProperties extends IObjectProperties {
    /**
     * Package-private so BeaconListener can read the beacon filters and the RSSI threshold
     * directly.
     */
    final Property mBeacons;
    final Property mRssi;
    private final Property mListenInBackground;

    public BeaconListenerProperties(final ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContextContainer, IObjectProperties parent) {
        super(viewObjectDefinition, viewContextContainer, parent);

        mBeacons = Property.fromJson(viewContextContainer, ImmutableCollection.constructor(), viewObjectDefinition.properties, "beacons");
        mRssi = Property.fromJson(viewContextContainer, cynelia.com.occasio.io.types.data.individual.Number.CREATOR, viewObjectDefinition.properties, "rssi");
        mListenInBackground = Property.fromJson(viewContextContainer, Bool.CREATOR, viewObjectDefinition.properties, "listen_in_background");

        register(mBeacons, mRssi, mListenInBackground);
    }

    @Override
    public BeaconListener init(Parent parent) {
        // Each call builds a new listener, and all of them share this properties instance.
        return new BeaconListener(parent, this);
    }
}
