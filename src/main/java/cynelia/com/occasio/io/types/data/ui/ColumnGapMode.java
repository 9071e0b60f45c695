/*
 * Enumerates three column-gap modes and converts them between enum constants, their script
 * strings, Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and
 * falls back to Minimum for anything it doesn't recognize. CREATOR rebuilds values from a Parcel,
 * a JavaScriptValue or a string PrimitiveWrapper, and the last two go through fromString.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnGapMode implements Type.Enum<ColumnGapMode> {
    Fixed("fixed"), Minimum("minimum"), Fill("fill");

    private final String occasioString;

    ColumnGapMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static ColumnGapMode fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static ColumnGapMode findByString(String occasioString) {
        // default shares its statement with case "minimum", so unknown text falls through to
        // Minimum, not to the first constant, Fixed. For example, "Fill" with a capital F gives
        // Minimum. A null string throws NullPointerException.
        switch (occasioString) {
            default:
            case "minimum":
                return ColumnGapMode.Minimum;

            case "fixed":
                return ColumnGapMode.Fixed;

            case "fill":
                return ColumnGapMode.Fill;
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
        // Writes the ordinal (Fixed 0, Minimum 1, Fill 2), so reordering the constants changes
        // what earlier parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnGapMode>() {
        @Override
        public ColumnGapMode createFromParcel(Parcel source) {
            // An int outside 0..2 throws ArrayIndexOutOfBoundsException.
            return ColumnGapMode.values()[source.readInt()];
        }

        @Override
        public ColumnGapMode[] newArray(int size) {
            return new ColumnGapMode[size];
        }

        @Override
        public ColumnGapMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public ColumnGapMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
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
