/*
 * Enumerates four collection scroll modes and converts them between enum constants, their script
 * strings, Parcel ordinals and PrimitiveWrapper strings. fromString turns text into a constant and
 * falls back to Continuous for anything it doesn't recognize. CREATOR rebuilds values from a
 * Parcel, a JavaScriptValue or a string PrimitiveWrapper, and the last two go through fromString.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum CollectionScrollMode implements Type.Enum<CollectionScrollMode> {
    /**
     * The script strings use lower case with underscores, for example "single_page" for
     * SinglePage. The matching in findByString depends on that exact spelling.
     */
    Continuous("continuous"), SinglePage("single_page"), MultiPage("multi_page"), Disabled("disabled");

    private final String occasioString;

    CollectionScrollMode(String occasioString) {
        this.occasioString = occasioString;
    }

    static CollectionScrollMode fromString(String occasioString) {
        return findByString(occasioString);
    }

    private static CollectionScrollMode findByString(String occasioString) {
        // default shares its statement with case "continuous", so unknown text falls through to
        // Continuous. For example, "singlePage" without the underscore gives Continuous. A null
        // string throws NullPointerException.
        switch (occasioString) {
            default:
            case "continuous":
                return Continuous;

            case "single_page":
                return SinglePage;

            case "multi_page":
                return MultiPage;

            case "disabled":
                return Disabled;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(occasioString);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal (Continuous 0, SinglePage 1, MultiPage 2, Disabled 3), so reordering
        // the constants changes what earlier parcels decode to.
        dest.writeInt(ordinal());
    }


    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode>() {
        @Override
        public CollectionScrollMode createFromParcel(Parcel source) {
            // An int outside 0..3 throws ArrayIndexOutOfBoundsException.
            return CollectionScrollMode.values()[source.readInt()];
        }

        @Override
        public CollectionScrollMode[] newArray(int size) {
            return new CollectionScrollMode[size];
        }

        @Override
        public CollectionScrollMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        @Override
        public CollectionScrollMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            // Only string wrappers are accepted, and any other wrapper kind raises
            // IncorrectPrimitiveType.
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String)primitiveWrapper).getValue());
            } else {
                throw sneakyThrow(new IncorrectPrimitiveType());
            }
        }

        // withPrimitive declares no checked exceptions, so IncorrectPrimitiveType is thrown unchecked
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(occasioString);
    }
}
