/*
 * Lists the five system classes a menu control can carry, each matched to its lowercase JavaScript
 * string. CREATOR turns a JavaScript value, a string primitive wrapper or a parcelled ordinal into
 * a constant. createJavaScriptValue and getPrimitiveWrapper send the constant's string back out,
 * and writeToParcel stores its ordinal. Any string not among the five maps to None.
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

public enum SystemClass implements Type.Enum<SystemClass> {
    None("none"),
    Search("search"),
    Share("share"),
    Done("done"),
    Close("close");

    private final String occasioString;

    SystemClass(String occasioString) {
        this.occasioString = occasioString;
    }

    static SystemClass parse(String jsString) {
        return fromOccasioString(jsString);
    }

    private static SystemClass fromOccasioString(String jsString) {
        switch (jsString) {
            case "none":
                return None;

            case "search":
                return Search;

            case "share":
                return Share;

            case "done":
                return Done;

            case "close":
                return Close;

            default:
                // Unmatched input, such as an empty or mistyped string, becomes None; a null
                // string throws NullPointerException when the switch runs.
                return None;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public SystemClass createFromParcel(Parcel parcel) {
            // The stored int is an index into values(), so inserting or moving a constant shifts
            // what older parcels decode to, and an int outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return SystemClass.values()[parcel.readInt()];
        }

        @Override
        public SystemClass[] newArray(int size) {
            return new SystemClass[size];
        }

        @Override
        public SystemClass with(@NonNull JavaScriptValue value) {
            return SystemClass.parse(value.asString());
        }

        @Override
        public SystemClass withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                    return SystemClass.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                }
                // A wrapper of any non-string kind raises IncorrectPrimitiveType, which the catch
                // passes on unchanged.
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
        // The ordinal is the only data written, read back by createFromParcel.
        dest.writeInt(ordinal());
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }
}
