/*
 * Enumerates three anchor positions and converts them between enum constants, their script
 * strings, Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and
 * falls back to Center for anything it doesn't recognize. CREATOR rebuilds values from a Parcel, a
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

public enum Anchor implements Type.Enum<Anchor> {
    Leading("leading"), Trailing("trailing"), Center("center");

    private final String occasioString;

    Anchor(String occasioString) {
        this.occasioString = occasioString;
    }

    static Anchor fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static Anchor findByString(String occasioString) {
        // default shares its statement with case "center", so unknown text falls through to
        // Center. For example, "Leading" with a capital L gives Center. A null string throws
        // NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "center":
                return Anchor.Center;

            case "leading":
                return Anchor.Leading;

            case "trailing":
                return Anchor.Trailing;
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
        // Writes the ordinal (Leading 0, Trailing 1, Center 2), so reordering the constants
        // changes what earlier parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<Anchor>() {
        @Override
        public Anchor createFromParcel(Parcel source) {
            // An int outside 0..2 throws ArrayIndexOutOfBoundsException.
            return Anchor.values()[source.readInt()];
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }

        @Override
        public Anchor with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public Anchor withPrimitive(PrimitiveWrapper primitiveWrapper) {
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
