/*
 * Converts the two indicator sizes to and from the strings "small" and "large" for JavaScript
 * values and primitive wrappers, and to and from parcels by ordinal. fromString never fails on
 * non-null text; anything it does not recognise becomes Small.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import lombok.SneakyThrows;
import app.types.TypeHashes;

public enum IndicatorSize implements Type.Enum<IndicatorSize> {

    /**
     * Declaration order fixes the parcel ordinals: Small=0, Large=1.
     */
    Small("small"),
    Large("large");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    IndicatorSize(String occasioString) {
        this.occasioString = occasioString;
    }

    static IndicatorSize fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static IndicatorSize parseString(final String occasioString) {
        // Default shares the "small" branch, so "medium", "Large" or an empty string all return
        // Small; a null string throws NullPointerException.
        switch (occasioString) {
            default:
            case "small":
                return Small;
            case "large":
                return Large;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(occasioString);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    /**
     * createFromParcel indexes values() with the stored ordinal, so only 0 and 1 are valid; any
     * other int throws ArrayIndexOutOfBoundsException, and adding a constant before Large would
     * change what a stored 1 means.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<IndicatorSize> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<IndicatorSize>() {
        @Override
        public IndicatorSize createFromParcel(Parcel in) {
            return IndicatorSize.values()[in.readInt()];
        }

        @Override
        public IndicatorSize[] newArray(int size) {
            return new IndicatorSize[size];
        }

        @Override
        public IndicatorSize with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Any wrapper other than PrimitiveWrapper.String throws IncorrectPrimitiveType, which
        // @SneakyThrows lets pass without a throws clause.
        @Override
        @SneakyThrows
        public IndicatorSize withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Writes only the ordinal, the counterpart of createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
