/*
 * Converts each column sizing mode to and from the lower-case string used on the JavaScript side,
 * and to and from an Android Parcel. createJavaScriptValue and getPrimitiveWrapper emit the
 * string, and CREATOR's with and withPrimitive read it back through fromString. Parcels carry the
 * constant's ordinal, written by writeToParcel and read by createFromParcel.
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

public enum  ColumnSizeMode implements Type.Enum<ColumnSizeMode> {

    Fixed("fixed"),
    Minimum("minimum"),
    Fill("fill");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    ColumnSizeMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static ColumnSizeMode fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static ColumnSizeMode parseString(final String occasioString) {
        // The default label shares the "fixed" branch, so an unrecognised string such as "auto"
        // silently becomes Fixed instead of failing; a null string throws NullPointerException
        // from the switch itself.
        switch (occasioString) {
            default:
            case "fixed":
                return Fixed;
            case "minimum":
                return Minimum;
            case "fill":
                return Fill;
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
     * createFromParcel indexes values() with the stored ordinal (Fixed=0, Minimum=1, Fill=2), so
     * reordering or inserting constants changes what already written parcels decode to; an
     * out-of-range int throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode>() {
        @Override
        public ColumnSizeMode createFromParcel(Parcel in) {
            return ColumnSizeMode.values()[in.readInt()];
        }

        @Override
        public ColumnSizeMode[] newArray(int size) {
            return new ColumnSizeMode[size];
        }

        @Override
        public ColumnSizeMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // @SneakyThrows lets IncorrectPrimitiveType leave without a throws clause when the wrapper
        // is anything other than PrimitiveWrapper.String.
        @Override
        @SneakyThrows
        public ColumnSizeMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Flags are ignored and only the ordinal is written, matching CREATOR.createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
