/*
 * Holds a distance as a Double on top of BaseNumber, and every arithmetic operation returns a new
 * Distance. Remainder and division are delegated to DensityUtils, while multiplication is a plain
 * product. It is parceled as one double and can be built from a JavaScript number or a numeric
 * primitive wrapper.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DensityUtils;

import lombok.SneakyThrows;

public class Distance extends BaseNumber<Distance, Double> {

    public Distance(Double value) {
        super(value);
    }

    @Override
    public Distance modulo(Number other) {
        // Takes the operand's double value whatever its Number subtype, so an integer operand
        // works the same way as a Double.
        return new Distance(DensityUtils.remainder(doubleValue(), other.doubleValue()));
    }

    @Override
    public Distance divide(Number other) {
        return new Distance(DensityUtils.safeDivide(doubleValue(), other.doubleValue()));
    }

    @Override
    public Distance multiply(Number other) {
        // The operand is treated as a plain factor, so the result stays a Distance.
        return new Distance(doubleValue() * other.doubleValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single double, which createFromParcel reads back with readDouble.
        dest.writeDouble(doubleValue());
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Distance createFromParcel(Parcel source) {
            return new Distance(source.readDouble());
        }

        @Override
        public Distance[] newArray(int size) {
            return new Distance[size];
        }

        @Override
        public Distance with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A value that is not a number, or is null, surfaces as one of the caught
                // exceptions and becomes InvalidPrimitive.
                return new Distance(value.asNumber().doubleValue());
            } catch (ClassCastException | NullPointerException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @SneakyThrows
        @Override
        public Distance withPrimitive(PrimitiveWrapper primitive) {
            // Only numeric wrappers are accepted, so a string wrapper holding "5" is rejected with
            // IncorrectPrimitiveType.
            if(!(primitive instanceof PrimitiveWrapper.Number)) {
                throw new IncorrectPrimitiveType();
            }
            return new Distance(((PrimitiveWrapper.Number) primitive).getValue().doubleValue());
        }
    };
}
