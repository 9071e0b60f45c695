/*
 * Holds a packed ARGB colour int and converts it to and from three outside forms: a parcel int, a
 * JavaScript "Color" object with alpha, red, green and blue fields, and an eight-digit hex string
 * primitive. Reading from JavaScript clamps each channel to 0..255 before packing with Color.argb.
 * Reading a string needs exactly eight hex digits in AARRGGBB order. Equality and hashing use only
 * the packed int.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;

public class Colour implements Type.Data {
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR=new cynelia.com.occasio.io.types.Creator.Data() {
        // Pins a channel to 0..255: 300 becomes 255 and -5 becomes 0.
        public int clamp(int channel) {
            return Math.min(Math.max(channel, 0), 255);
        }

        @Override
        public Colour createFromParcel(Parcel parcel) {
            return new Colour(parcel.readInt());
        }

        @Override
        public Colour[] newArray(int size) {
            return new Colour[size];
        }

        @Override
        public Colour with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // Reads alpha, red, green and blue by name and truncates each with intValue before
                // clamping, so 127.9 becomes 127.
                return new Colour(Color.argb(clamp(JavaScriptUtils.getNumber(javaScriptValue,"alpha").intValue()),clamp(JavaScriptUtils.getNumber(javaScriptValue,"red").intValue()),clamp(JavaScriptUtils.getNumber(javaScriptValue,"green").intValue()),clamp(JavaScriptUtils.getNumber(javaScriptValue,"blue").intValue())));
            } catch (ClassCastException | NullPointerException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }

        @Override
        public Colour withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                String value=((PrimitiveWrapper.String) primitiveWrapper).getValue();
                // Only an eight-character string is tried, so Color.parseColor sees #AARRGGBB. A
                // six-digit RGB string, or any other length, is CorruptPrimitive.
                if (value.length()==8) {
                    try {
                        return new Colour(Color.parseColor("#"+value));
                    } catch (Exception e) {
                        throw sneakyThrow(new CorruptPrimitive());
                    }
                } else {
                    throw sneakyThrow(new CorruptPrimitive());
                }
            } else {
                // A wrapper that is not a String is IncorrectPrimitiveType.
                throw sneakyThrow(new IncorrectPrimitiveType());
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    private int argb;

    public Colour(int argb) {
        this.argb=argb;
    }

    public int getArgb() {
        return this.argb;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> hashMap=new HashMap<>();
        // Splits the packed int into channels. For example, 0x80FF0000 gives alpha 128, red 255,
        // green 0 and blue 0.
        hashMap.put("alpha",JavaScriptValueFactory.create(Integer.valueOf(Color.alpha(this.argb))));
        hashMap.put("red",JavaScriptValueFactory.create(Integer.valueOf(Color.red(this.argb))));
        hashMap.put("green",JavaScriptValueFactory.create(Integer.valueOf(Color.green(this.argb))));
        hashMap.put("blue",JavaScriptValueFactory.create(Integer.valueOf(Color.blue(this.argb))));
        return JavaScriptEnvironment.getInstance().createValue("Color",hashMap);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Colour) && this.argb==((Colour) obj).argb;
    }

    @Override
    public int hashCode() {
        // The packed int itself is the hash, matching equals, which compares only argb.
        return this.argb;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written as the single packed int that createFromParcel reads back.
        parcel.writeInt(getArgb());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Formats as 8 lower-case hex digits without '#', the form withPrimitive reads, so
        // 0x80FF0000 becomes "80ff0000".
        String lowerCase=String.format("%08X", Integer.valueOf(this.argb)).toLowerCase();
        return new PrimitiveWrapper.String(lowerCase);
    }
}
