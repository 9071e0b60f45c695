/*
 * Enumerates two column-count modes and converts them between enum constants, their script
 * strings, Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and
 * falls back to Fill for anything it doesn't recognize. CREATOR rebuilds values from a Parcel, a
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

public enum ColumnCountMode implements Type.Enum<ColumnCountMode> {
    Fixed("fixed"), Fill("fill");

    private final String occasioString;

    ColumnCountMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static ColumnCountMode fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static ColumnCountMode findByString(String occasioString) {
        // default shares its statement with case "fill", so unknown text falls through to Fill,
        // not to the first constant, Fixed. For example, "Fixed" with a capital F gives Fill. A
        // null string throws NullPointerException.
        switch (occasioString) {
            default:
            case "fill":
                return Fill;

            case "fixed":
                return Fixed;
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
        // Writes the ordinal (Fixed 0, Fill 1), so reordering the constants changes what earlier
        // parcels decode to.
        dest.writeInt(ordinal());
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnCountMode>() {
        @Override
        public ColumnCountMode createFromParcel(Parcel source) {
            // An int other than 0 or 1 throws ArrayIndexOutOfBoundsException.
            return ColumnCountMode.values()[source.readInt()];
        }

        @Override
        public ColumnCountMode[] newArray(int size) {
            return new ColumnCountMode[size];
        }

        @Override
        public ColumnCountMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public ColumnCountMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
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
