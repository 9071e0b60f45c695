/*
 * Converts the two column sizing priorities to and from their lower-case strings for JavaScript
 * values and primitive wrappers, and to and from parcels by ordinal. All string input goes through
 * fromString, which never rejects a value; any string it does not recognise yields Size.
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

public enum  ColumnSizePriority implements Type.Enum<ColumnSizePriority> {

    Size("size"),
    Count("count");

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;

    ColumnSizePriority(String occasioString) {
        this.occasioString = occasioString;
    }

    static ColumnSizePriority fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static ColumnSizePriority parseString(final String occasioString) {
        // Because default falls into the "size" branch, "Count" with a capital letter or any other
        // unrecognised text returns Size; a null string throws NullPointerException.
        switch (occasioString) {
            default:
            case "size":
                return Size;
            case "count":
                return Count;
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
     * Parcels store only the ordinal (Size=0, Count=1), so this creator and writeToParcel must
     * agree on constant order; adding a constant before Count would change what a stored 1 decodes
     * to.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority>() {
        @Override
        public ColumnSizePriority createFromParcel(Parcel in) {
            return ColumnSizePriority.values()[in.readInt()];
        }

        @Override
        public ColumnSizePriority[] newArray(int size) {
            return new ColumnSizePriority[size];
        }

        @Override
        public ColumnSizePriority with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Only a PrimitiveWrapper.String is accepted; any other wrapper kind throws
        // IncorrectPrimitiveType, which @SneakyThrows lets escape undeclared.
        @Override
        @SneakyThrows
        public ColumnSizePriority withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Writes the ordinal, not the string, so the parcel form depends on declaration order rather
     * than on occasioString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
