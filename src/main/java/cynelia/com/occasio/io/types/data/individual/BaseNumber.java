/*
 * Holds a boxed numeric value and gives the numeric data types their shared comparison, conversion
 * and export behaviour. Comparison, equality and hashing all use the value's double form, so an
 * Integer 2 and a Long 2 test as equal. The value leaves the class in three ways: as a
 * PrimitiveWrapper.Number, as a JavaScript value chosen by its runtime boxed type, and through the
 * java.lang.Number accessors. The ordering checks rest on compareNumber, and lessThan and
 * lessOrEqual are negations of greaterOrEqual and greaterThan.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * The self-referencing parameter T types Multipliable to the concrete subclass. The parameter
 * named Number hides java.lang.Number inside the class, which is why the field, constructor and
 * casts spell out java.lang.Number.
 */
public abstract class BaseNumber<T extends BaseNumber<T,Number>,Number extends java.lang.Number> extends java.lang.Number implements Type.Comparable, Type.Multipliable<T> {
    protected final java.lang.Number value;

    protected BaseNumber (java.lang.Number value) {
        this.value=value;
    }

    /**
     * Returns Double.compare of the two double values. For example, 3 against 3.0 gives 0.
     * greaterThan and greaterOrEqual test this result against exactly 1 and -1.
     */
    protected int compareNumber(BaseNumber number) {
        return Double.compare(this.value.doubleValue(), ((BaseNumber) number).value.doubleValue());
    }

    @Override
    public final PrimitiveWrapper.Number getPrimitiveWrapper() {
        return new PrimitiveWrapper.Number(this.value);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Picks the JavaScript form from the runtime boxed type, so an Integer stays integral and
        // a Double stays floating. Any other Number subclass reaches the final return and yields
        // null.
        java.lang.Number number=this.value;
        if (number instanceof Integer) {
            return JavaScriptValueFactory.create(Integer.valueOf(number.intValue()));
        }
        if (number instanceof Double) {
            return JavaScriptValueFactory.create(Double.valueOf(number.doubleValue()));
        }
        if (number instanceof Float) {
            return JavaScriptValueFactory.create(Float.valueOf(number.floatValue()));
        }
        if (number instanceof Long) {
            return JavaScriptValueFactory.create(Long.valueOf(number.longValue()));
        }
        return null;
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public final double doubleValue() {
        return this.value.doubleValue();
    }

    @Override
    public boolean lessThan(Type.Comparable comparable) {
        // For another BaseNumber this is the negation of greaterOrEqual. For 2 against 5,
        // compareNumber gives -1, greaterOrEqual is false, so lessThan is true. A non-BaseNumber
        // argument makes every ordering method return false.
        return (comparable instanceof BaseNumber) && !greaterOrEqual(comparable);
    }

    @Override
    public final boolean equals(Object object) {
        // Equality is by double value whatever the boxed type, so Integer 2 equals Double 2.0, and
        // hashCode has to agree with this.
        return (object instanceof BaseNumber) && doubleValue()==((BaseNumber) object).doubleValue();
    }

    @Override
    public int hashCode() {
        double d=doubleValue();
        // 0.0 == -0.0 holds in equals, but Double.hashCode differs for the two, so -0.0 is mapped
        // to 0.0 to keep equal numbers on the same hash.
        return Double.hashCode(d==0.0 ? 0.0 : d);
    }

    @Override
    public final float floatValue() {
        return this.value.floatValue();
    }

    @Override
    public final int intValue() {
        return this.value.intValue();
    }

    @Override
    public boolean greaterThan(Type.Comparable comparable) {
        return (comparable instanceof BaseNumber) && compareNumber((BaseNumber) comparable) == 1;
    }

    @Override
    public boolean lessOrEqual(Type.Comparable comparable) {
        // Negation of greaterThan, limited to BaseNumber arguments.
        return (comparable instanceof BaseNumber) && !greaterThan(comparable);
    }

    @Override
    public final long longValue() {
        return this.value.longValue();
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable comparable) {
        return (comparable instanceof BaseNumber) && compareNumber((BaseNumber) comparable) != -1;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
