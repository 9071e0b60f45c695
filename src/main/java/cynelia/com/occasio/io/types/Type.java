package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import androidx.annotation.Keep;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * The kinds of value: every value is an Any; data values add their primitive form; comparable,
 * enumerated and multipliable data and values with named members build on those.
 */
public final class Type {

    private Type() {
    }

    /**
     * Every value type can be parcelled and converted to a JavaScript value.
     */
    public interface Any extends Parcelable {

        @Keep
        @Override
        int describeContents();

        JavaScriptValue createJavaScriptValue();

    }

    /**
     * A value that stands for one primitive (number, boolean, string or nothing).
     */
    public interface Data extends Any {

        PrimitiveWrapper getPrimitiveWrapper();
    }

    /**
     * Ordering operations. Each one accepts any comparable, not only the implementer's own type.
     */
    public interface Comparable extends Data {

        boolean lessThan(Comparable other);
        boolean greaterThan(Comparable other);
        boolean lessOrEqual(Comparable other);
        boolean greaterOrEqual(Comparable other);
    }

    /**
     * Self-bounded marker for enumerated data. It declares no members of its own.
     */
    public interface Enum<T extends Enum<T>> extends Data {

    }

    /**
     * Arithmetic by a plain Number. Results come back typed only as the raw interface.
     */
    public interface Multipliable<T extends Multipliable<T>> extends Data {
        Multipliable multiply(cynelia.com.occasio.io.types.data.individual.Number value);
        Multipliable divide(cynelia.com.occasio.io.types.data.individual.Number value);
        Multipliable modulo(cynelia.com.occasio.io.types.data.individual.Number value);
    }

    /**
     * A value whose named members can be looked up.
     */
    public interface Member extends Any {

        Any subscript(String name, IUpdatables updatables);
    }
}
