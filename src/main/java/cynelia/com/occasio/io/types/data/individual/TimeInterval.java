/*
 * Holds a numeric time interval on top of BaseNumber and builds it from a Parcel, a JavaScript
 * number or a numeric primitive wrapper. The arithmetic shown works in double and returns a new
 * TimeInterval.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DensityUtils;

public class TimeInterval extends BaseNumber<TimeInterval, java.lang.Number> {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR =
            new cynelia.com.occasio.io.types.Creator.Data() {
                @Override
                public TimeInterval createFromParcel(Parcel in) {
                    // Reads the single double writeToParcel writes, so a value created from an
                    // integer Number comes back as a Double.
                    return new TimeInterval(in.readDouble());
                }

                @Override
                public TimeInterval[] newArray(int size) {
                    return new TimeInterval[size];
                }

                @Override
                public TimeInterval with(JavaScriptValue jsValue)
                        throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
                    TimeInterval retVal;
                    try {
                        // A ClassCastException from asNumber is reported as InvalidPrimitive.
                        retVal = new TimeInterval(jsValue.asNumber());
                    } catch (ClassCastException e) {
                        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                    }
                    return retVal;
                }

                @Override
                public TimeInterval withPrimitive(
                        PrimitiveWrapper primitiveWrapper) {
                    final TimeInterval retVal;
                    // Only numeric wrappers are accepted; their Number is stored without
                    // conversion.
                    if (primitiveWrapper instanceof PrimitiveWrapper.Number) {
                        java.lang.Number value =
                                ((PrimitiveWrapper.Number)primitiveWrapper)
                                        .getValue();
                        retVal = new TimeInterval(value);
                    } else {
                        throw new IncorrectPrimitiveType();
                    }
                    return retVal;
                }
            };

    public TimeInterval(java.lang.Number value) {
        super(value);
    }

    @Override
    public TimeInterval multiply(Number other) {
        // Both operands go through doubleValue, so long values beyond 2^53 lose precision.
        return new TimeInterval(doubleValue() * other.doubleValue());
    }

    @Override
    public TimeInterval modulo(Number other) {
        return new TimeInterval(DensityUtils.remainder(doubleValue(), other.doubleValue()));
    }

    @Override
    public TimeInterval divide(Number other) {
        // Follows double division: dividing by zero gives an infinite or NaN interval instead of
        // throwing.
        return new TimeInterval(doubleValue() / other.doubleValue());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(doubleValue());
    }
}
