/*
 * Converts the four dimension anchors to and from their lower-case strings for JavaScript values
 * and primitive wrappers, and to and from parcels by ordinal. Unlike most of its siblings, the
 * fallback for unrecognised text is Center, not the first declared constant.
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

public enum DimensionAnchor implements Type.Enum<DimensionAnchor> {

    /**
     * Declaration order fixes the parcel ordinals: Leading=0, Center=1, Trailing=2, None=3.
     */
    Leading("leading"),
    Center("center"),
    Trailing("trailing"),
    None("none");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    DimensionAnchor(String occasioString) {
        this.occasioString = occasioString;
    }

    static DimensionAnchor fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static DimensionAnchor parseString(final String occasioString) {
        // The default label sits on the "center" branch, so unknown text such as "middle" or
        // "Leading" returns Center even though Leading is declared first; a null string throws
        // NullPointerException.
        switch (occasioString) {
            default:
            case "center":
                return Center;
            case "none":
                return None;
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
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
     * createFromParcel indexes values() with the ordinal written by writeToParcel; a stored 3
     * decodes to None only while None stays fourth, and values outside 0 to 3 throw
     * ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<DimensionAnchor> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<DimensionAnchor>() {
        @Override
        public DimensionAnchor createFromParcel(Parcel in) {
            return DimensionAnchor.values()[in.readInt()];
        }

        @Override
        public DimensionAnchor[] newArray(int size) {
            return new DimensionAnchor[size];
        }

        @Override
        public DimensionAnchor with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Non-string wrappers throw IncorrectPrimitiveType, which @SneakyThrows rethrows without a
        // throws clause.
        @Override
        @SneakyThrows
        public DimensionAnchor withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Writes only the ordinal, so the parcel form ignores occasioString entirely.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
