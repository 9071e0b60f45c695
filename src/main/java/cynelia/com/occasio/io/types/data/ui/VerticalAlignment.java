/*
 * Defines three vertical alignments, each with a string name and an android Gravity constant
 * exposed through getAndroidGravity, and converts them to and from parcels, JavaScript values and
 * string primitive wrappers. Parcels carry only the ordinal, so decoding relies on the constant
 * order TOP, BOTTOM, CENTRE. Incoming strings from JavaScript or from primitives go through
 * fromString, where any unrecognised name resolves to CENTRE. The JavaScript value and the
 * primitive both carry the string name, which for CENTRE is "center" rather than the constant's
 * spelling.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.Gravity;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import app.types.TypeHashes;

public enum VerticalAlignment implements Type.Enum<VerticalAlignment> {
    TOP("top", Gravity.TOP), BOTTOM("bottom", Gravity.BOTTOM), CENTRE("center", Gravity.CENTER_VERTICAL);

    public static cynelia.com.occasio.io.types.Creator.Enum<VerticalAlignment> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<VerticalAlignment>() {
        @Override
        public VerticalAlignment createFromParcel(Parcel source) {
            // An out-of-range ordinal throws ArrayIndexOutOfBoundsException here instead of
            // falling back to CENTRE the way unknown strings do.
            return VerticalAlignment.values()[source.readInt()];
        }

        @Override
        public VerticalAlignment[] newArray(int size) {
            return new VerticalAlignment[size];
        }

        @Override
        public VerticalAlignment with(JavaScriptValue source) {
            return VerticalAlignment.fromString(source.asString());
        }

        @Override
        public VerticalAlignment withPrimitive(PrimitiveWrapper source) {
            if (source instanceof PrimitiveWrapper.String) {
                return VerticalAlignment.fromString(((PrimitiveWrapper.String) source).getValue());
            }

            // Non-string wrappers, such as a number, are rejected with IncorrectPrimitiveType
            // instead of defaulting to CENTRE.
            throw rethrow(new IncorrectPrimitiveType());
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    private final String occasioString;
    private final int androidGravity;

    VerticalAlignment(String occasioString, int androidGravity) {
        this.occasioString = occasioString;
        this.androidGravity = androidGravity;
    }

    static VerticalAlignment fromString(String source) {
        return VerticalAlignment.resolveString(source);
    }

    private static VerticalAlignment resolveString(String source) {
        switch (source) {
            case "top": return VerticalAlignment.TOP;
            case "bottom": return VerticalAlignment.BOTTOM;
            // "center" shares the default branch, so "center" and an unknown name such as "middle"
            // both give CENTRE; a null source still throws NullPointerException from the switch.
            case "center":
            default: return VerticalAlignment.CENTRE;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    public int getAndroidGravity() {
        // Gives the Gravity flag for layout code, for example Gravity.CENTER_VERTICAL for CENTRE
        // and Gravity.TOP for TOP.
        return androidGravity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.occasioString);
    }

}
