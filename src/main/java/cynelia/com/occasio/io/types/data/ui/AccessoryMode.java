/*
 * Enumerates three accessory modes and converts them between enum constants, their script strings,
 * Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and falls
 * back to None for anything it doesn't recognize. CREATOR rebuilds values from a Parcel, a
 * JavaScriptValue or a string PrimitiveWrapper, and the last two go through fromString.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum AccessoryMode implements Type.Enum<AccessoryMode> {

    None("none"), Disclosure("disclosure"), Checkmark("checkmark");

    private final String occasioString;

    AccessoryMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static AccessoryMode fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static AccessoryMode findByString(String occasioString) {
        // default sits on the same statement as case "none", so any other string falls through to
        // None. For example, "Checkmark" with a capital C gives None. A null string throws
        // NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "none":
                return None;

            case "disclosure":
                return Disclosure;

            case "checkmark":
                return Checkmark;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal (None 0, Disclosure 1, Checkmark 2), so reordering the constants
        // changes what earlier parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<AccessoryMode>() {
        @Override
        public AccessoryMode createFromParcel(Parcel source) {
            // An int outside 0..2 throws ArrayIndexOutOfBoundsException.
            return AccessoryMode.values()[source.readInt()];
        }

        @Override
        public AccessoryMode[] newArray(int size) {
            return new AccessoryMode[size];
        }

        @Override
        public AccessoryMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public AccessoryMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            // Only string wrappers are accepted, and any other wrapper kind raises
            // IncorrectPrimitiveType.
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String)primitiveWrapper).getValue());
            } else {
                throw sneakyThrow(new IncorrectPrimitiveType());
            }
        }

        // withPrimitive declares no checked exceptions, so IncorrectPrimitiveType is thrown unchecked
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }
}
