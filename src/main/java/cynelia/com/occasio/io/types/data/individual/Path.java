/*
 * Wraps a Distance as a route value and exposes it in several forms: the distance's own primitive
 * wrapper, a JavaScript object with a single "distance" member, and a parcel holding just the
 * distance as a double. CREATOR reads that parcel back into a new Path.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A route found through a path network, known by its length. Its primitive form is that length.
 */
public class Path implements Type.Data {

    private final Distance distance;

    public Path(Distance distance) {
        this.distance = distance;
    }

    public Distance getDistance() {
        return distance;
    }

    @Override
    public PrimitiveWrapper.Number getPrimitiveWrapper() {
        return distance.getPrimitiveWrapper();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> members = new HashMap<>();
        members.put("distance", distance.createJavaScriptValue());
        return JavaScriptValueFactory.create(members);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds one double and no tag, and createFromParcel reads it back into a new
        // Distance, so both sides must keep this single-field layout.
        dest.writeDouble(distance.doubleValue());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && distance.equals(((Path) other).distance);
    }

    @Override
    public int hashCode() {
        // Hashes the distance's double directly, so two paths whose distances hold the same double
        // get the same hash.
        return Double.hashCode(distance.doubleValue());
    }

    public static final Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel source) {
            return new Path(new Distance(source.readDouble()));
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };
}
