/*
 * Lists the menu positions, each tied to the lowercase string that JavaScript uses. Conversions
 * run through CREATOR: a JavaScript value or string primitive wrapper is parsed by its string, and
 * a Parcel yields the stored ordinal. In the other direction, the constant's string goes out
 * through createJavaScriptValue and getPrimitiveWrapper. Unknown strings resolve to Automatic.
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

public enum Position implements Type.Enum<Position> {
    Automatic("automatic"),
    Left("left"),
    Right("right");

    private final String occasioString;

    Position(String occasioString) {
        this.occasioString = occasioString;
    }

    static Position parse(String jsString) {
        return fromOccasioString(jsString);
    }

    private static Position fromOccasioString(String jsString) {
        switch (jsString) {
            case "automatic":
                return Automatic;

            case "left":
                return Left;

            case "right":
                return Right;

            default:
                // Strings other than the three known ones, the empty string among them, become
                // Automatic; passing null throws NullPointerException from the switch.
                return Automatic;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public Position createFromParcel(Parcel parcel) {
            // Indexes values() with the ordinal from writeToParcel, so the declaration order of
            // the constants must stay fixed for parcelled data to decode the same.
            return Position.values()[parcel.readInt()];
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }

        @Override
        public Position with(@NonNull JavaScriptValue value) {
            return Position.parse(value.asString());
        }

        @Override
        public Position withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                    return Position.parse(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                }
                // Non-string wrappers are rejected with IncorrectPrimitiveType, rethrown unchanged
                // by the catch.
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
        // Writes the ordinal alone; no string goes into the parcel.
        dest.writeInt(ordinal());
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }
}
