/*
 * Holds a text value kept in BaseText's text field. Ordering uses String.compareTo, which compares
 * UTF-16 code units one by one. Equality uses TextUtils.equals, and hashCode treats null as 0 so
 * that it agrees with equals. The same text goes to parcels as one string and is read back from a
 * JavaScript string or a string primitive wrapper.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import lombok.SneakyThrows;

public class Enumeration extends BaseText {

    public Enumeration(String text) {
        super(text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getText());
    }

    @Override
    public boolean lessThan(Type.Comparable other) {
        // The comparison goes by char values, not alphabet or locale, so "B" sorts before "a"
        // because uppercase code units are smaller.
        return other instanceof Enumeration && this.text.compareTo(((Enumeration) other).text) < 0;
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable other) {
        return other instanceof Enumeration && this.text.compareTo(((Enumeration) other).text) >= 0;
    }

    @Override
    public boolean greaterThan(Type.Comparable other) {
        return other instanceof Enumeration && this.text.compareTo(((Enumeration) other).text) > 0;
    }

    @Override
    public boolean lessOrEqual(Type.Comparable other) {
        return other instanceof Enumeration && this.text.compareTo(((Enumeration) other).text) <= 0;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null texts as equal as well as two equal strings.
        return o instanceof Enumeration && TextUtils.equals(text, ((Enumeration) o).text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Enumeration createFromParcel(Parcel source) {
            return new Enumeration(source.readString());
        }

        @Override
        public Enumeration[] newArray(int size) {
            return new Enumeration[size];
        }

        @Override
        public Enumeration with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // Only a ClassCastException from asString is turned into InvalidPrimitive.
                return new Enumeration(value.asString());
            } catch (ClassCastException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @SneakyThrows
        @Override
        public Enumeration withPrimitive(PrimitiveWrapper primitive) {
            // Number wrappers are rejected; only string wrappers are accepted.
            if(!(primitive instanceof PrimitiveWrapper.String)){
                throw new IncorrectPrimitiveType();
            }
            return new Enumeration(((PrimitiveWrapper.String) primitive).getValue());
        }
    };
}
