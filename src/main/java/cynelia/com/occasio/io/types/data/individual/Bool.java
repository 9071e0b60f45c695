/*
 * Wraps a boolean as a comparable data value. It can be built from a parcel, a JavaScript boolean
 * or a PrimitiveWrapper.Boolean, and written back to each. Ordering follows Boolean.compare, where
 * false sorts below true. lessThan and lessOrEqual are final negations of greaterOrEqual and
 * greaterThan.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class Bool implements Type.Comparable {
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR=new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Bool createFromParcel(Parcel parcel) {
            // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            return new Bool(parcel.readByte()!=0);
        }

        @Override
        public Bool[] newArray(int size) {
            return new Bool[size];
        }

        @Override
        public Bool with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            // Only a real JavaScript boolean is accepted; any other value is InvalidPrimitive,
            // with no truthiness conversion.
            if (javaScriptValue.isBoolean()) {
                return new Bool(javaScriptValue.asBoolean());
            }
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }

        @Override
        public Bool withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if (primitiveWrapper instanceof PrimitiveWrapper.Boolean) {
                return new Bool(((PrimitiveWrapper.Boolean) primitiveWrapper).getValue());
            }
            // Any wrapper other than Boolean is rejected with IncorrectPrimitiveType, thrown
            // unchecked through sneakyThrow.
            throw sneakyThrow(new IncorrectPrimitiveType());
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    private final boolean value;

    public Bool(boolean value) {
        this.value=value;
    }

    public boolean getValue() {
        return this.value;
    }

    @Override
    public final PrimitiveWrapper.Boolean getPrimitiveWrapper() {
        return new PrimitiveWrapper.Boolean(this.value);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public final boolean lessThan(Type.Comparable comparable) {
        // Negation of greaterOrEqual. For true against false, Boolean.compare gives 1, so
        // greaterOrEqual is true and lessThan is false.
        return (comparable instanceof Bool) && !greaterOrEqual(comparable);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Bool) && obj!=null && this.value==((Bool) obj).value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.value);
    }

    @Override
    public boolean greaterThan(Type.Comparable comparable) {
        // True only for true against false, the one case where Boolean.compare gives 1.
        return (comparable instanceof Bool) && Boolean.compare(this.value, ((Bool) comparable).value) == 1;
    }

    @Override
    public final boolean lessOrEqual(Type.Comparable comparable) {
        return (comparable instanceof Bool) && !greaterThan(comparable);
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable comparable) {
        // Holds in every case except false against true.
        return (comparable instanceof Bool) && Boolean.compare(this.value, ((Bool) comparable).value) >= 0;
    }

    @Override
    public String toString() {
        return Boolean.toString(this.value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Stored as one byte: 1 for true, 0 for false.
        parcel.writeByte((byte) (getValue() ? 1 : 0));
    }
}
