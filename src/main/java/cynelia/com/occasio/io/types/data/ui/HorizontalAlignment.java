/*
 * Maps horizontal alignments between their JavaScript strings, primitive wrappers, parcel ordinals
 * and Android Gravity flags. Strings and ordinals are the serialised forms read back by CREATOR
 * and written by createJavaScriptValue, getPrimitiveWrapper and writeToParcel; getAndroidGravity
 * supplies the Gravity value the constant carries. Several input strings collapse onto
 * CenterJustified, so parsing is lossy.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.Gravity;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import lombok.SneakyThrows;
import app.types.TypeHashes;

public enum HorizontalAlignment implements Type.Enum<HorizontalAlignment> {

    /**
     * START and END are relative gravities, so Leading follows the layout direction and sits on
     * the right in right-to-left layouts.
     */
    Leading("leading", Gravity.START),
    Trailing("trailing", Gravity.END),
    /**
     * This constant is written out as "center", so input "justified" comes back as "center" after
     * a round trip.
     */
    CenterJustified("center", Gravity.CENTER_HORIZONTAL);

    // ================================================================================================================
    // Occasio Types Boilerplate:

    private final String occasioString;
    /**
     * A Gravity constant fixed per alignment; neither serialised form carries it, it is always
     * recovered from the constant itself.
     */
    private final int androidGravity;

    HorizontalAlignment(String occasioString, int androidGravity) {
        this.occasioString = occasioString;
        this.androidGravity = androidGravity;
    }

    static HorizontalAlignment fromString(final String occasioString) {
        return parseString(occasioString);
    }

    private static HorizontalAlignment parseString(final String occasioString) {
        // Default, "center" and "justified" all return CenterJustified, so "right" or "Leading"
        // also centre; a null string throws NullPointerException from the switch.
        switch (occasioString) {
            default:
            case "center":
            case "justified":
                return CenterJustified;
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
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
     * createFromParcel relies on declaration order (Leading=0, Trailing=1, CenterJustified=2);
     * reordering constants changes what existing parcels decode to, and other ints throw
     * ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public static cynelia.com.occasio.io.types.Creator.Enum<HorizontalAlignment> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Enum<HorizontalAlignment>() {
        @Override
        public HorizontalAlignment createFromParcel(Parcel in) {
            return HorizontalAlignment.values()[in.readInt()];
        }

        @Override
        public HorizontalAlignment[] newArray(int size) {
            return new HorizontalAlignment[size];
        }

        @Override
        public HorizontalAlignment with(JavaScriptValue value) {
            return fromString(value.asString());
        }

        // Wrappers other than PrimitiveWrapper.String throw IncorrectPrimitiveType, undeclared
        // thanks to @SneakyThrows.
        @Override
        @SneakyThrows
        public HorizontalAlignment withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    /**
     * Writes the ordinal only; the gravity and string are rebuilt from the constant on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    /**
     * Returns Gravity.START, END or CENTER_HORIZONTAL, suitable for Android gravity setters.
     */
    public int getAndroidGravity() {
        return androidGravity;
    }
}
