/*
 * Converts the four mask shapes to and from their snake_case strings for JavaScript values and
 * primitive wrappers, and to and from parcels by ordinal. Parsing falls back to None for
 * unrecognised text, so a misspelt mask silently disables masking rather than raising an error.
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

public enum MaskMode implements Type.Enum<MaskMode> {

    None("none"),
    /**
     * The string form is "corner_radius", with an underscore; "cornerRadius" or "corner-radius"
     * are not recognised.
     */
    CornerRadius("corner_radius"),
    Ellipse("ellipse"),
    Stadium("stadium");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    MaskMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static MaskMode fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static MaskMode parseString(final String occasioString) {
        // Unrecognised input hits default and returns None; for example "circle" or "Ellipse" give
        // None. A null string throws NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "none":
                return None;
            case "corner_radius":
                return CornerRadius;
            case "ellipse":
                return Ellipse;
            case "stadium":
                return Stadium;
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
     * createFromParcel maps the stored ordinal back through values() (None=0, CornerRadius=1,
     * Ellipse=2, Stadium=3), so the constant order must not change while parcels written earlier
     * may be read; values outside 0 to 3 throw ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<MaskMode> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<MaskMode>() {
        @Override
        public MaskMode createFromParcel(Parcel in) {
            return MaskMode.values()[in.readInt()];
        }

        @Override
        public MaskMode[] newArray(int size) {
            return new MaskMode[size];
        }

        @Override
        public MaskMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // A wrapper that is not PrimitiveWrapper.String throws IncorrectPrimitiveType, escaping
        // undeclared through @SneakyThrows.
        @Override
        @SneakyThrows
        public MaskMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Only the ordinal is written; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
