/*
 * Lists the menu display modes, each paired with the lowercase string used on the JavaScript side.
 * A value moves in three forms: as a JavaScript string through parse and createJavaScriptValue, as
 * a string primitive wrapper, and through a Parcel as its ordinal. CREATOR rebuilds a constant
 * from each of those forms, and an unrecognised string falls back to Automatic.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import app.types.TypeHashes;

import android.os.Parcel;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum DisplayMode implements Type.Enum<DisplayMode> {
    Automatic("automatic"),
    Title("title"),
    Icon("icon");

    private final String occasioString;

    DisplayMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static DisplayMode parse(String jsString) {
        return fromOccasioString(jsString);
    }

    private static DisplayMode fromOccasioString(String jsString) {
        switch (jsString) {
            case "automatic":
                return Automatic;

            case "title":
                return Title;

            case "icon":
                return Icon;

            // Any unmatched string, including the empty one, yields Automatic instead of failing;
            // a null string throws NullPointerException at the switch.
            default:
                return Automatic;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public DisplayMode createFromParcel(Parcel parcel) {
            // Reads back the ordinal that writeToParcel stored, so reordering the constants
            // changes what already parcelled data decodes to; an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return DisplayMode.values()[parcel.readInt()];
        }

        @Override
        public DisplayMode[] newArray(int size) {
            return new DisplayMode[size];
        }

        @Override
        public DisplayMode with(@NonNull JavaScriptValue value) {
            return DisplayMode.parse(value.asString());
        }

        @Override
        public DisplayMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                    return DisplayMode.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                }
                // Only string wrappers are accepted; any other kind raises IncorrectPrimitiveType,
                // which the catch below rethrows unchanged.
                throw new IncorrectPrimitiveType();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    };

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(occasioString);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, matching the index lookup in createFromParcel.
        dest.writeInt(ordinal());
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }

}
