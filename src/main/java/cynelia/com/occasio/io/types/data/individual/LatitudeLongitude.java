package cynelia.com.occasio.io.types.data.individual;

import helpers.HashHelper;
import helpers.ToStringHelper;

import base.ResponseBase;

import java.util.Arrays;

/**
 * A final value class holding two doubles, with equality, hashing and string form all built from
 * the same two-element field array.
 */
public final class LatitudeLongitude extends ResponseBase {

    private final double latitude;
    private final double longitude;

    public LatitudeLongitude(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private boolean isSameAs(Object o) {
        if (o == null) {
            return false;
        }
        Class otherClass = o.getClass();
        // Requires the exact class rather than instanceof.
        if (LatitudeLongitude.class != otherClass) {
            return false;
        }
        // Arrays.equals compares the boxed values with Double.equals, so NaN equals NaN while 0.0
        // and -0.0 count as different.
        return Arrays.equals(fieldValues(), ((LatitudeLongitude) o).fieldValues());
    }

    private Object[] fieldValues() {
        return new Object[]{latitude, longitude};
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // Destructuring in Kotlin: val (latitude, longitude) = latitudeLongitude
    public double component1() {
        return latitude;
    }

    public double component2() {
        return longitude;
    }

    @Override
    public final boolean equals(Object o) {
        return isSameAs(o);
    }

    @Override
    public final int hashCode() {
        // Includes the class along with the field values when computing the hash.
        return HashHelper.hashWithClass(LatitudeLongitude.class, fieldValues());
    }

    @Override
    public final String toString() {
        return ToStringHelper.toStringConcat(fieldValues(), LatitudeLongitude.class, "a;b");
    }
}
