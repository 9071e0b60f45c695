/*
 * Represents a place as either fixed coordinates or a reference to the user's live location at
 * high or balanced accuracy. It converts the place to text, to a JavaScript object and to a
 * Parcel. For a live location, each conversion asks the matching UserLocation singleton for its
 * cached fix, so the result follows new fixes and is empty while none exists. CREATOR rebuilds a
 * Location from a Parcel, from a JavaScript object with numeric latitude and longitude, or from
 * "lat,lng" text. The JavaScript and text forms always produce fixed locations.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.functions.location.UserLocation;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A place: either a fixed latitude/longitude, or the user's live location at one of the two
 * accuracies. Its primitive form is the text "latitude,longitude"; its JavaScript form an object
 * with latitude and longitude.
 */
public class Location implements Type.Data {

    /**
     * Null exactly when userLocation is true; the two constructors keep that pairing.
     */
    private final LatitudeLongitude latitudeLongitude;
    private final boolean userLocation;
    /**
     * Has meaning only for a user location. A fixed one always holds false, which equals and the
     * parcel layout rely on.
     */
    private final boolean highAccuracy;

    public Location(double latitude, double longitude) {
        this.latitudeLongitude = new LatitudeLongitude(latitude, longitude);
        this.userLocation = false;
        this.highAccuracy = false;
    }

    /**
     * The user's live location; its coordinates are those of the last fix at that accuracy.
     */
    public Location(boolean highAccuracy) {
        this.latitudeLongitude = null;
        this.userLocation = true;
        this.highAccuracy = highAccuracy;
    }

    /**
     * Null while the user's location is not known. For the user's location the updatables are
     * told to follow its fixes.
     */
    public LatitudeLongitude getLatitudeLongitude(IUpdatables updatables) {
        if (!userLocation) {
            return latitudeLongitude;
        }
        // Each accuracy reads its own singleton, so which fix comes back depends on highAccuracy.
        UserLocation.Singleton source = highAccuracy
                ? UserLocation.HighAccuracy.Companion.getInstanceHighAccuracy()
                : UserLocation.Balanced.Companion.getInstanceBalanced();
        // Registering the source lets whoever owns updatables be told when a new fix arrives, so
        // it can read again.
        updatables.add(source);
        return source.getCachedLocation();
    }

    @Override
    public PrimitiveWrapper getPrimitiveWrapper() {
        // The dependency goes into a fresh DependencySet that nobody keeps, so reading the text
        // subscribes no caller. Example: Location(48.5, 2.25) gives "48.5,2.25", and a user
        // location with no fix gives Void.
        LatitudeLongitude current = getLatitudeLongitude(new DependencySet());
        if (current == null) {
            return new PrimitiveWrapper.Void();
        }
        return new PrimitiveWrapper.String(current.getLatitude() + "," + current.getLongitude());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Uses the same throwaway DependencySet. With no fix, the result is the no-argument
        // JavaScriptValueFactory.create() value rather than an object.
        LatitudeLongitude current = getLatitudeLongitude(new DependencySet());
        if (current == null) {
            return JavaScriptValueFactory.create();
        }
        Map<String, JavaScriptValue> members = new HashMap<>();
        members.put("latitude", JavaScriptValueFactory.create(current.getLatitude()));
        members.put("longitude", JavaScriptValueFactory.create(current.getLongitude()));
        return JavaScriptValueFactory.create(members);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: a flag byte, then one accuracy byte for a user location, otherwise latitude and
        // longitude as doubles. createFromParcel reads in exactly this order.
        dest.writeByte((byte) (userLocation ? 1 : 0));
        if (userLocation) {
            dest.writeByte((byte) (highAccuracy ? 1 : 0));
        } else {
            dest.writeDouble(latitudeLongitude.getLatitude());
            dest.writeDouble(latitudeLongitude.getLongitude());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) return false;
        Location location = (Location) other;
        // Two user locations are equal when their accuracies match, since both hold null
        // coordinates. Fixed ones compare by LatitudeLongitude.equals.
        return userLocation == location.userLocation && highAccuracy == location.highAccuracy
                && Objects.equals(latitudeLongitude, location.latitudeLongitude);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitudeLongitude, userLocation, highAccuracy);
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Location> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            // The first byte picks the layout that writeToParcel wrote.
            if (source.readByte() != 0) {
                return new Location(source.readByte() != 0);
            }
            // Latitude was written first, so it is read into a local first.
            double latitude = source.readDouble();
            return new Location(latitude, source.readDouble());
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }

        // Both coordinates must be numbers.
        @Override
        protected Location with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            java.lang.Number latitude = JavaScriptUtils.getNumber(value, "latitude");
            java.lang.Number longitude = JavaScriptUtils.getNumber(value, "longitude");
            // When getNumber gives null for either member, the object is rejected.
            if (latitude == null || longitude == null) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
            return new Location(latitude.doubleValue(), longitude.doubleValue());
        }

        // Text of two comma-separated decimal numbers, latitude first.
        @Override
        public Location withPrimitive(PrimitiveWrapper primitive) {
            // A Void primitive, such as the one produced for a user location with no fix, is
            // refused here with IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            // "48.5, 2.25" splits into two parts that are trimmed and parsed. "1,2,3" or "1" has
            // the wrong part count and is reported as corrupt.
            String[] parts = ((PrimitiveWrapper.String) primitive).getValue().split(",");
            if (parts.length != 2) {
                throw new CorruptPrimitive();
            }
            try {
                return new Location(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException e) {
                throw new CorruptPrimitive(e);
            }
        }
    };
}
