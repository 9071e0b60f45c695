/*
 * Wraps a numeric value that passes between script, primitive wrapper and parcel forms. Arithmetic
 * works on doubles and builds a new instance rather than changing this one. CREATOR rebuilds
 * instances from a parcel, a JavaScript number or a numeric primitive wrapper.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DensityUtils;

/**
 * A plain number. It keeps the boxed value it was built from; its parcel form is a single double.
 */
public class Number extends BaseNumber<Number, java.lang.Number> {

    public Number(java.lang.Number value) {
        super(value);
    }

    @Override
    public Number multiply(Number other) {
        // Both sides are widened to double, so integer inputs give a Double result: 3 times 2
        // holds 6.0.
        return new Number(doubleValue() * other.doubleValue());
    }

    @Override
    public Number divide(Number other) {
        return new Number(DensityUtils.safeDivide(doubleValue(), other.doubleValue()));
    }

    @Override
    public Number modulo(Number other) {
        return new Number(DensityUtils.remainder(doubleValue(), other.doubleValue()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the double is written and the boxed type is lost, so createFromParcel below hands
        // back a Double even for a value built from an Integer.
        dest.writeDouble(doubleValue());
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Number createFromParcel(Parcel source) {
            return new Number(source.readDouble());
        }

        @Override
        public Number[] newArray(int size) {
            return new Number[size];
        }

        // A value that is not a number, or is null, is reported as InvalidPrimitive.
        @Override
        public Number with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            if (!value.isNumber()) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
            return new Number(value.asNumber());
        }

        // Only numeric wrappers are accepted.
        @Override
        public Number withPrimitive(PrimitiveWrapper primitive) {
            // A null primitive also fails this instanceof test and so throws
            // IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.Number)) {
                throw new IncorrectPrimitiveType();
            }
            return new Number(((PrimitiveWrapper.Number) primitive).getValue());
        }
    };
}
