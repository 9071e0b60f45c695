/*
 * Defines the two status bar styles, each carrying a string name and an android Color int, and
 * converts them to and from parcels, JavaScript values and string primitive wrappers. Parcels
 * carry only the ordinal, so reading one back depends on the declared order of the constants.
 * Incoming strings from JavaScript or from primitives pass through fromString, which maps any
 * unknown name to White. Outgoing JavaScript values and primitives both carry the string name.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import app.types.TypeHashes;

public enum StatusBarStyle implements Type.Enum<StatusBarStyle> {
    White("white", Color.WHITE), Black("black", Color.BLACK);

    public static cynelia.com.occasio.io.types.Creator.Enum<StatusBarStyle> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<StatusBarStyle>() {
        @Override
        public StatusBarStyle createFromParcel(Parcel source) {
            // Indexes values() by the parcelled ordinal, so reordering the constants changes what
            // existing parcels decode to, and an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return StatusBarStyle.values()[source.readInt()];
        }

        @Override
        public StatusBarStyle[] newArray(int size) {
            return new StatusBarStyle[size];
        }

        @Override
        public StatusBarStyle with(JavaScriptValue source) {
            return StatusBarStyle.fromString(source.asString());
        }

        @Override
        public StatusBarStyle withPrimitive(PrimitiveWrapper source) {
            if (source instanceof PrimitiveWrapper.String) {
                return StatusBarStyle.fromString(((PrimitiveWrapper.String) source).getValue());
            }

            // Any wrapper other than a string is rejected; rethrow never returns, and the throw in
            // front of it only tells the compiler that this branch ends.
            throw rethrow(new IncorrectPrimitiveType());
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    private final String occasioString;
    private final int color;

    StatusBarStyle(String occasioString, int color) {
        this.occasioString = occasioString;
        this.color = color;
    }

    static StatusBarStyle fromString(String source) {
        return StatusBarStyle.resolveString(source);
    }

    private static StatusBarStyle resolveString(String source) {
        switch (source) {
            case "white": return StatusBarStyle.White;
            case "black": return StatusBarStyle.Black;
            // Unknown names, for example "grey", fall back to White, while a null source makes the
            // string switch throw NullPointerException.
            default: return StatusBarStyle.White;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.occasioString);
    }

}
