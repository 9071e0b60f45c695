/*
 * Converts the dimension modes to and from strings for JavaScript values and primitive wrappers,
 * and to and from parcels by ordinal. Unknown carries a null string and is the fallback for any
 * text that is not recognised, so parsing never throws here, unlike the sibling enums whose switch
 * fails on null.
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

public enum DimensionMode implements Type.Enum<DimensionMode> {

    Fixed("fixed"),
    Full("full"),
    Derived("derived"),
    /**
     * Unknown's null string is what createJavaScriptValue and getPrimitiveWrapper pass on for this
     * constant, so the string form cannot distinguish a deliberate Unknown from unparseable input.
     */
    Unknown(null);

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    DimensionMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static DimensionMode fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static DimensionMode parseString(final String occasioString) {
        // Both capitalised and lower-case forms are accepted, e.g. "Fixed" and "fixed". Any other
        // casing, such as "FIXED", yields Unknown. A null string, as written by Unknown, yields Unknown.
        if (occasioString == null) {
            return Unknown;
        }
        // The default comes last here, so the three recognised modes are matched explicitly and
        // everything else, including the empty string, returns Unknown.
        switch (occasioString) {
            case "Fixed":
            case "fixed":
                return Fixed;
            case "Full":
            case "full":
                return Full;
            case "Derived":
            case "derived":
                return Derived;
            default:
                return Unknown;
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
     * Parcels hold the ordinal (Fixed=0, Full=1, Derived=2, Unknown=3), so Unknown round-trips
     * through a parcel as 3 regardless of its null string; reordering the constants changes that
     * mapping.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<DimensionMode> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<DimensionMode>() {
        @Override
        public DimensionMode createFromParcel(Parcel in) {
            return DimensionMode.values()[in.readInt()];
        }

        @Override
        public DimensionMode[] newArray(int size) {
            return new DimensionMode[size];
        }

        @Override
        public DimensionMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // A wrapper other than PrimitiveWrapper.String throws IncorrectPrimitiveType undeclared
        // via @SneakyThrows, rather than yielding Unknown.
        @Override
        @SneakyThrows
        public DimensionMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Only the ordinal is written, matching createFromParcel's values() lookup.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
