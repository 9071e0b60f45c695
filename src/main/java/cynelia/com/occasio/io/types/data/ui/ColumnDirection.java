/*
 * Enumerates two column directions and converts them between enum constants, their script strings,
 * Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and falls
 * back to Vertical for anything it doesn't recognize. CREATOR rebuilds values from a Parcel, a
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

public enum ColumnDirection implements Type.Enum<ColumnDirection> {
    Vertical("vertical"), Horizontal("horizontal");

    private final String occasioString;

    ColumnDirection(String occasioString) {
        this.occasioString = occasioString;
    }

    static ColumnDirection fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static ColumnDirection findByString(String occasioString) {
        // default shares its statement with case "vertical", so unknown text falls through to
        // Vertical. For example, "Horizontal" with a capital H gives Vertical. A null string
        // throws NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "vertical":
                return Vertical;

            case "horizontal":
                return Horizontal;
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
        // Writes the ordinal (Vertical 0, Horizontal 1), so reordering the constants changes what
        // earlier parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection>() {
        @Override
        public ColumnDirection createFromParcel(Parcel source) {
            // An int other than 0 or 1 throws ArrayIndexOutOfBoundsException.
            return ColumnDirection.values()[source.readInt()];
        }

        @Override
        public ColumnDirection[] newArray(int size) {
            return new ColumnDirection[size];
        }

        @Override
        public ColumnDirection with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public ColumnDirection withPrimitive(PrimitiveWrapper primitiveWrapper) {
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
