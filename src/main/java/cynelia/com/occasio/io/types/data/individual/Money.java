/*
 * Holds an amount of money as a currency code and a double, and converts it to text, to a
 * JavaScript object and to a Parcel. Multiplication, division and remainder by a Number return a
 * new Money in the same currency and leave the original unchanged. getMinorUnitFactor asks the
 * platform Currency table how many minor units make up one major unit. CREATOR rebuilds Money from
 * a Parcel, a JavaScript object or the text form that getPrimitiveWrapper writes and withPrimitive
 * reads back.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.DensityUtils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An amount in a currency named by its ISO 4217 code. Its primitive form is the text
 * "CODE amount" (e.g. "EUR 2.50"); its JavaScript form an object with currency and amount.
 * Arithmetic keeps the currency.
 */
public class Money implements Type.Multipliable<Money> {

    /**
     * Stored as given, with no check that it is a known ISO 4217 code; each getter below returns
     * it unchanged.
     */
    private final String currency;
    private final double amount;

    public Money(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyKey() {
        return currency;
    }

    public String getCurrencyCode() {
        return currency;
    }

    public String currencyCode() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public double getValue() {
        return amount;
    }

    public double amount() {
        return amount;
    }

    /**
     * Minor units per major unit: 100 for EUR, 1 for JPY. A code the platform does not know, or
     * one without minor units, counts as having two decimals.
     */
    public double getMinorUnitFactor() {
        int digits;
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code and
            // NullPointerException for null. Both fall back to two decimals.
            digits = Currency.getInstance(currency).getDefaultFractionDigits();
        } catch (IllegalArgumentException | NullPointerException e) {
            digits = 2;
        }
        // getDefaultFractionDigits returns -1 for pseudo-currencies, and that also becomes 2, so
        // XXX yields a factor of 100.
        if (digits < 0) digits = 2;
        // EUR gives 10^2 = 100; JPY gives 10^0 = 1.
        return Math.pow(10, digits);
    }

    @Override
    public Money multiply(Number value) {
        // Example: Money("EUR", 2.5) multiplied by 3 gives Money("EUR", 7.5).
        return new Money(currency, amount * value.doubleValue());
    }

    @Override
    public Money divide(Number value) {
        // The quotient comes from DensityUtils.safeDivide, so division by zero gives whatever that
        // helper returns.
        return new Money(currency, DensityUtils.safeDivide(amount, value.doubleValue()));
    }

    @Override
    public Money modulo(Number value) {
        return new Money(currency, DensityUtils.remainder(amount, value.doubleValue()));
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The amount is printed by Java's double-to-string conversion, so 2.50 comes out as "EUR
        // 2.5" and 1e7 as "EUR 1.0E7". withPrimitive parses both forms back.
        return new PrimitiveWrapper.String(currency + " " + amount);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> members = new HashMap<>();
        members.put("currency", JavaScriptValueFactory.create(currency));
        members.put("amount", JavaScriptValueFactory.create(amount));
        return JavaScriptValueFactory.create(members);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Currency first, then amount; createFromParcel reads them in the same order.
        dest.writeString(currency);
        dest.writeDouble(amount);
    }

    @Override
    public boolean equals(Object other) {
        // Amounts compare with ==, so 0.0 and -0.0 count as equal.
        return other instanceof Money && Objects.equals(currency, ((Money) other).currency)
                && amount == ((Money) other).amount;
    }

    @Override
    public int hashCode() {
        // Because equals treats -0.0 and 0.0 alike, -0.0 is mapped to 0.0 here. Without this, the
        // two equal values would hash differently.
        return Objects.hash(currency, amount == 0.0 ? 0.0 : amount);
    }

    @Override
    public String toString() {
        return currency + " " + amount;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Money> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Money>() {
        @Override
        public Money createFromParcel(Parcel source) {
            String currency = source.readString();
            return new Money(currency, source.readDouble());
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }

        @Override
        protected Money with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            String currency = JavaScriptUtils.getString(value, "currency");
            java.lang.Number amount = JavaScriptUtils.getNumber(value, "amount");
            // Both members are required. The code is not checked against the currency table.
            if (currency == null || amount == null) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
            return new Money(currency, amount.doubleValue());
        }

        // "CODE amount", separated by one or more spaces.
        @Override
        public Money withPrimitive(PrimitiveWrapper primitive) {
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            // Spaces at both ends are trimmed first, so "  EUR   2.50 " gives [EUR, 2.50]. "EUR"
            // alone or "EUR 2 50" has the wrong part count and is reported as corrupt.
            String[] parts = ((PrimitiveWrapper.String) primitive).getValue().trim().split("\\s+");
            if (parts.length != 2) {
                throw new CorruptPrimitive();
            }
            try {
                return new Money(parts[0], Double.parseDouble(parts[1]));
            } catch (NumberFormatException e) {
                throw new CorruptPrimitive(e);
            }
        }
    };
}
