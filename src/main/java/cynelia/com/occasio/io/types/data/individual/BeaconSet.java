/*
 * Describes a set of iBeacons by uuid, major and minor, where a null uuid or a -1 major or minor
 * is a wildcard, and uses that set to filter beacon readings. The CREATOR builds a set from a
 * parcel, from a JavaScript object whose type is "ibeacon", or from a JSON string primitive of the
 * same shape, and a missing major or minor defaults to -1. The set is written to a parcel as uuid,
 * major and minor in that order, and to JavaScript as a "Beacon" object.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import attractions.beacon.BeaconManager.BeaconListener.BeaconFilter;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSet implements Type.Data, BeaconFilter {
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR=new cynelia.com.occasio.io.types.Creator.Data() {
        // Converts the JavaScript number to an int for getProperty; readMinor does the same for
        // the minor field.
        private static Integer readMajor(JavaScriptValue javaScriptValue) {
            return javaScriptValue.asNumber().intValue();
        }

        private static Integer readMinor(JavaScriptValue javaScriptValue) {
            return javaScriptValue.asNumber().intValue();
        }

        @Override
        public BeaconSet createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: the uuid string, then major, then minor.
            return new BeaconSet(parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public BeaconSet[] newArray(int size) {
            return new BeaconSet[size];
        }

        @Override
        public BeaconSet with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            String beaconType=JavaScriptUtils.getString(javaScriptValue, "type");
            // Only the "ibeacon" type is accepted; any other type ends in InvalidPrimitive.
            if (beaconType.equals("ibeacon")) {
                String uuid=JavaScriptUtils.getString(javaScriptValue,"uuid");
                // -1, the wildcard value, is passed as the default for both major and minor.
                return new BeaconSet(uuid,JavaScriptUtils.getProperty(javaScriptValue,"major",-1,raw -> readMajor(raw)).intValue(),JavaScriptUtils.getProperty(javaScriptValue,"minor",-1,raw -> readMinor(raw)).intValue());
            }
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }

        @Override
        public BeaconSet withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                try {
                    // The string has to hold a JSON object; a JSONException is reported as
                    // IncorrectPrimitiveType.
                    JSONObject json=new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                    String type=json.optString("type");
                    if (type.equals("ibeacon")) {
                        String uuid=json.optString("uuid");
                        // An ibeacon entry with an empty or missing uuid is CorruptPrimitive.
                        // optInt gives -1 for a missing major or minor.
                        if (!TextUtils.isEmpty(uuid)) {
                            return new BeaconSet(uuid,json.optInt("major",-1),json.optInt("minor",-1));
                        }
                        throw sneakyThrow(new CorruptPrimitive());
                    }
                    // A type other than "ibeacon" is IncorrectPrimitiveType, as is a wrapper that
                    // is not a String.
                    throw sneakyThrow(new IncorrectPrimitiveType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw sneakyThrow(new IncorrectPrimitiveType());
                }
            } else {
                throw sneakyThrow(new IncorrectPrimitiveType());
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    private final int major;
    private final int minor;
    private final String uuid;

    public BeaconSet(String uuid, int major, int minor) {
        this.uuid=uuid;
        this.major=major;
        this.minor=minor;
    }

    // -1 matches any major
    private boolean matchesMajor(int major) {
        return this.major==-1 || this.major==major;
    }

    // -1 matches any minor
    private boolean matchesMinor(int minor) {
        return this.minor==-1 || this.minor==minor;
    }

    // a null uuid matches any uuid
    private boolean matchesUuid(String uuid) {
        return this.uuid==null || TextUtils.equals(this.uuid,uuid);
    }

    @Override
    public boolean matches(BeaconReading beaconReading) {
        // A reading passes only when all three fields match. For example, a set with uuid U, major
        // 5 and minor -1 accepts U/5/1 and U/5/99 but not U/6/1.
        return matchesUuid(beaconReading.getUuid()) && matchesMajor(beaconReading.getMajor()) && matchesMinor(beaconReading.getMinor());
    }

    @Override
    public UUID getUuid() {
        // Parses the stored text with UUID.fromString, which throws IllegalArgumentException for
        // text not in UUID form.
        return UUID.fromString(this.uuid);
    }

    @Override
    public PrimitiveWrapper.Void getPrimitiveWrapper() {
        // The primitive form is an empty Void wrapper and carries none of the fields.
        return new PrimitiveWrapper.Void();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> hashMap=new HashMap<>();
        hashMap.put("type",JavaScriptValueFactory.create("ibeacon"));
        // The uuid is upper-cased for JavaScript, and the type is emitted under "type", as read back.
        hashMap.put("uuid",JavaScriptValueFactory.create(this.uuid.toUpperCase()));
        hashMap.put("major",JavaScriptValueFactory.create(Integer.valueOf(this.major)));
        hashMap.put("minor",JavaScriptValueFactory.create(Integer.valueOf(this.minor)));
        return JavaScriptEnvironment.getInstance().createValue("Beacon",hashMap);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BeaconSet)) {
            return false;
        }
        BeaconSet beaconSet=(BeaconSet) obj;
        // Uses the same wildcard rules as matches: this set's fields act as the pattern, and the
        // other set's fields are the values tested.
        return matchesUuid(beaconSet.uuid) && matchesMajor(beaconSet.major) && matchesMinor(beaconSet.minor);
    }

    @Override
    public String toString() {
        // Builds "BeaconSet: <uuid> <major> <minor>" with * for a -1 field. For example, uuid U
        // with major -1 and minor 7 prints "BeaconSet: U * 7".
        StringBuilder sb = new StringBuilder();
        sb.append("BeaconSet");
        sb.append(": ");
        sb.append(this.uuid);
        sb.append(" ");
        int i = this.major;
        Object obj = "*";
        Object obj2 = i == -1 ? "*" : Integer.valueOf(i);
        sb.append(obj2);
        sb.append(" ");
        int i2 = this.minor;
        if (i2 != -1) {
            obj = Integer.valueOf(i2);
        }
        sb.append(obj);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The uuid passes through getUuid, so it is written in UUID.toString's lower-case
        // hyphenated form.
        parcel.writeString(getUuid().toString());
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
    }
}
