package cynelia.com.occasio.scream.localization;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number as it is shown: its value with the count of fraction digits written. Plural forms are
 * chosen from it.
 */
public final class DecimalProperties implements Parcelable {

    private final BigDecimal shown;

    private DecimalProperties(BigDecimal shown) {
        this.shown = shown;
    }

    /**
     * The number rounded (half up) to at most maxFractionDigits, with trailing zeros dropped down
     * to minFractionDigits.
     */
    public static DecimalProperties valueOf(Number number, int minFractionDigits, int maxFractionDigits) {
        BigDecimal value = new BigDecimal(number.toString()).setScale(maxFractionDigits, RoundingMode.HALF_UP);
        while (value.scale() > minFractionDigits && value.unscaledValue().mod(java.math.BigInteger.TEN).signum() == 0) {
            value = value.setScale(value.scale() - 1, RoundingMode.UNNECESSARY);
        }
        return new DecimalProperties(value);
    }

    /** The shown value. */
    public double getValue() {
        return shown.doubleValue();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DecimalProperties && shown.equals(((DecimalProperties) other).shown);
    }

    @Override
    public int hashCode() {
        return shown.hashCode();
    }

    @Override
    public String toString() {
        return shown.toPlainString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shown.toPlainString());
    }

    public static final Parcelable.Creator<DecimalProperties> CREATOR = new Parcelable.Creator<DecimalProperties>() {
        @Override
        public DecimalProperties createFromParcel(Parcel source) {
            return new DecimalProperties(new BigDecimal(source.readString()));
        }

        @Override
        public DecimalProperties[] newArray(int size) {
            return new DecimalProperties[size];
        }
    };
}
