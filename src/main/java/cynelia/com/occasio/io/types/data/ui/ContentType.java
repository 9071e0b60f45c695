/*
 * Maps the text content kinds to the strings "plain" and "email" for JavaScript values and
 * primitive wrappers, and to ordinals for parcels. Constant names differ from their strings, so
 * only the strings round-trip through fromString.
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

public enum ContentType implements Type.Enum<ContentType> {

    /**
     * The wire strings are "plain" and "email"; the constant names are never parsed.
     */
    plainText("plain"),
    emailAddress("email");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    ContentType(String occasioString) {
        this.occasioString = occasioString;
    }

    static ContentType fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static ContentType parseString(final String occasioString) {
        // Unrecognised input falls to the default and returns plainText; for example
        // "emailAddress", the constant's own name, gives plainText, not emailAddress. A null
        // string throws NullPointerException.
        switch (occasioString) {
            default:
            case "plain":
                return plainText;
            case "email":
                return emailAddress;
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
     * createFromParcel trusts the stored ordinal (plainText=0, emailAddress=1); any other int
     * throws ArrayIndexOutOfBoundsException, and reordering the constants swaps what existing
     * parcels mean.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<ContentType> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<ContentType>() {
        @Override
        public ContentType createFromParcel(Parcel in) {
            return ContentType.values()[in.readInt()];
        }

        @Override
        public ContentType[] newArray(int size) {
            return new ContentType[size];
        }

        @Override
        public ContentType with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Any wrapper other than PrimitiveWrapper.String throws IncorrectPrimitiveType, thrown
        // undeclared through @SneakyThrows.
        @Override
        @SneakyThrows
        public ContentType withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Only the ordinal goes into the parcel, so it must stay in step with values() on the reading
     * side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
