/*
 * Converts the four display modes to and from their snake_case strings for JavaScript values and
 * primitive wrappers, and to and from parcels by ordinal. String parsing never rejects input;
 * anything unrecognised becomes Plain.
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

public enum DisplayMode implements Type.Enum<DisplayMode> {

    Plain("plain"),
    /**
     * The two detail modes use underscore strings, so "detail_sub" and "detail_main" are the only
     * spellings that reach them.
     */
    DetailSub("detail_sub"),
    DetailMain("detail_main"),
    Subtitle("subtitle");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    DisplayMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static DisplayMode fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static DisplayMode parseString(final String occasioString) {
        // Unrecognised text falls to default and returns Plain; for example "detail-sub" with a
        // hyphen, or the constant name "DetailMain", both give Plain. A null string throws
        // NullPointerException.
        switch (occasioString) {
            default:
            case "plain":
                return Plain;
            case "detail_sub":
                return DetailSub;
            case "detail_main":
                return DetailMain;
            case "subtitle":
                return Subtitle;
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
     * createFromParcel looks up values() by the stored ordinal (Plain=0, DetailSub=1,
     * DetailMain=2, Subtitle=3); inserting a constant ahead of Subtitle would make an old stored 3
     * decode differently, and out-of-range ints throw ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public  static cynelia.com.occasio.io.types.Creator.Enum<DisplayMode> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<DisplayMode>() {
        @Override
        public DisplayMode createFromParcel(Parcel in) {
            return DisplayMode.values()[in.readInt()];
        }

        @Override
        public DisplayMode[] newArray(int size) {
            return new DisplayMode[size];
        }

        @Override
        public DisplayMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Only a PrimitiveWrapper.String is parsed; other wrappers throw IncorrectPrimitiveType,
        // unchecked at the call site because of @SneakyThrows.
        @Override
        @SneakyThrows
        public DisplayMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * The parcel form is the ordinal alone, independent of occasioString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
