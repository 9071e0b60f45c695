/*
 * Returns the location that LocationManager currently holds, as a map with a location value built
 * from latitude and longitude plus an accuracy value, but only when the argument's action is
 * "location".
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.Location;
import cynelia.com.occasio.utils.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Get the user's current location
 */
public class LocationAction extends JavaScriptBridge {
    public static final String TYPE = "location";
    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue context) {
        // A missing action or any action other than "location" (compared ignoring case) returns
        // null; so does having no location yet.
        String action = JavaScriptUtils.getString(context, "action");
        if (action == null || action.equalsIgnoreCase("") || !action.equalsIgnoreCase("location"))
            return null; //only location action is available

        Location location = LocationManager.getInstance().getLocation();
        if (location == null)
            return null;
        Map<String, JavaScriptValue> pairs = new HashMap<>();
        pairs.put("location", new cynelia.com.occasio.io.types.data.individual.Location(location.getLatitude(), location.getLongitude()).createJavaScriptValue());
        // A missing accuracy becomes the no-argument factory value instead of being left out of
        // the map.
        pairs.put("accuracy", location.getAccuracy() == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(location.getAccuracy()));
        return JavaScriptValueFactory.create(pairs);
    }
}
