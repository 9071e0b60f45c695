/*
 * Wraps the three JavaScript primitive kinds (boolean, number and string) plus an empty Void as
 * parcelable Java values. The factories build a wrapper from a JavaScriptValue or from a plain
 * Java object. Each wrapper converts back to a JavaScriptValue or to a Type.Data. Each subclass's
 * equals and the shared hashCode both go through getValue, which lets wrappers work as hash keys,
 * as in CachingCreator's cache. Each subclass has its own CREATOR and parcel layout.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Creator.InvalidPrimitive;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Objects;

public abstract class  PrimitiveWrapper implements Parcelable {

    public abstract JavaScriptValue toJavaScriptValue();
    public abstract Object getValue();
    public abstract Type.Data toData();


    /**
     * Tests for boolean, then number, then string, and any other kind throws InvalidPrimitive. A
     * null value is not checked and fails on the first isBoolean call.
     */
    static public PrimitiveWrapper fromJavaScriptValue(JavaScriptValue value) throws InvalidPrimitive {
        if(value.isBoolean()) {
            return new Boolean(value.asBoolean());
        }else if(value.isNumber()) {
            return new Number(value.asNumber());
        }else if(value.isString()){
            return new String(value.asString());
        }else {
            throw new InvalidPrimitive();
        }
    }
    /**
     * Accepts exactly the types that isPrimitive accepts. Anything else, including null, throws
     * InvalidPrimitive, which is unchecked, so the sneakyThrow in the catch passes it on
     * unchanged.
     */
    static public PrimitiveWrapper fromObject(Object value)
    {
        try {
            if(value instanceof java.lang.String) {
                return new String((java.lang.String)value);
            } else if(value instanceof java.lang.Number) {
                return new Number((java.lang.Number)value);
            } else if(value instanceof java.lang.Boolean) {
                return new Boolean((java.lang.Boolean)value);
            } else {
                throw new InvalidPrimitive();
            }
        } catch (InvalidPrimitive e) {
            throw sneakyThrow(e);
        }

    }
    /**
     * Returns true exactly when fromObject would succeed, so a caller can test a value before
     * converting it.
     */
    static public boolean isPrimitive(Object value)
    {
        return ((value instanceof java.lang.String) || (value instanceof java.lang.Number) || (value instanceof java.lang.Boolean));
    }

    @Override
    public int hashCode() {
        // Matches the subclasses' equals, which compare getValue, so equal wrappers hash alike.
        // Every Void hashes the same because its value is always null.
        return Objects.hash(getValue());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static public class Number extends  PrimitiveWrapper {

        /**
         * Keeps whatever Number subtype it is given, so equality depends on that subtype as well
         * as on the numeric value.
         */
        private final java.lang.Number value;
        public Number(java.lang.Number value) {
            this.value = value;
        }

        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getValue());
        }


        public Type.Data toData()
        {
            return new cynelia.com.occasio.io.types.data.individual.Number(getValue());
        }

        public java.lang.Number getValue()
        {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }else if(obj instanceof Number) {
                return Objects.equals(getValue(),((Number)obj).getValue());
            }else {
                return false;
            }
        }

        /* Parcelable Methods */
        public static final Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Number> CREATOR
                = new Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Number>() {
            public cynelia.com.occasio.io.types.PrimitiveWrapper.Number createFromParcel(Parcel in) {
                // Always reads back a double, so a wrapper made from Integer 3 returns holding
                // Double 3.0 and no longer equals the original.
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Number(in.readDouble());
            }

            public cynelia.com.occasio.io.types.PrimitiveWrapper.Number[] newArray(int size) {
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Number[size];
            }
        };

        @Override
        public int describeContents() { return 0; }

        /**
         * Writes the value as a double, so long values beyond 2^53 round to the nearest double on
         * the way through.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) { dest.writeDouble(getValue().doubleValue());};
    }
    static public class Boolean extends   PrimitiveWrapper {

        private final java.lang.Boolean value;
        /**
         * Takes a primitive boolean, so the stored value is never null; fromObject unboxes its
         * java.lang.Boolean before calling this.
         */
        public Boolean(boolean value) {
            this.value = java.lang.Boolean.valueOf(value);
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getValue().booleanValue());
        }


        public Type.Data toData()
        {
            return new Bool(getValue());
        }

        @Override
        public java.lang.Boolean getValue()
        {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }else if(obj instanceof Boolean) {
                return Objects.equals(getValue(),((Boolean)obj).getValue());
            }else {
                return false;
            }
        }
        /* Parcelable Methods */
        public static Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean> CREATOR
                = new Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean>() {
            public cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean createFromParcel(Parcel in) {
                // Any nonzero byte reads as true, which matches writeToParcel writing 1 for true
                // and 0 for false.
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean(in.readByte() != 0);
            }

            public cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean[] newArray(int size) {
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Boolean[size];
            }
        };

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) { dest.writeByte((byte) (getValue() ? 1 : 0));};
    }

    static public class String extends  PrimitiveWrapper {
        /**
         * The value may be null: two null-valued Strings are equal, and Parcel writeString and
         * readString carry the null across.
         */
        private final java.lang.String value;
        public String(java.lang.String value) {
            this.value = value;
        }

        public Type.Data toData()
        {
            return new Text(getValue());
        }


        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }else if(obj instanceof String) {
                return Objects.equals(getValue(),((String)obj).getValue());
            }else {
                return false;
            }
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getValue());
        }

        public java.lang.String getValue()
        {
            return value;
        }

        /* Parcelable Methods */
        public static final Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.String> CREATOR
                = new Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.String>() {
            public cynelia.com.occasio.io.types.PrimitiveWrapper.String createFromParcel(Parcel in) {
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.String(in.readString());
            }

            public cynelia.com.occasio.io.types.PrimitiveWrapper.String[] newArray(int size) {
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.String[size];
            }
        };

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) { dest.writeString(getValue());};
    }

    /**
     * Holds no value: getValue, toData and toJavaScriptValue all return null, every Void equals
     * every other Void, and its parcel form is empty.
     */
    static public class Void extends  PrimitiveWrapper {
        public Void()
        {
        }

        public Type.Data toData()
        {
            return null;
        }


        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }else if(obj instanceof Void) {
                return Objects.equals(getValue(),((Void)obj).getValue());
            }else {
                return false;
            }
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return null;
        }
        @Override
        public java.lang.Void getValue()
        {
            return null;
        }

        /* Parcelable Methods */
        public static final Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Void> CREATOR
                = new Parcelable.Creator<cynelia.com.occasio.io.types.PrimitiveWrapper.Void>() {
            public cynelia.com.occasio.io.types.PrimitiveWrapper.Void createFromParcel(Parcel in) {
                // Reads nothing, because writeToParcel writes nothing.
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Void();
            }

            public cynelia.com.occasio.io.types.PrimitiveWrapper.Void[] newArray(int size) {
                return new cynelia.com.occasio.io.types.PrimitiveWrapper.Void[size];
            }
        };

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {}
    }
}
