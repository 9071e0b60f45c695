/*
 * Lists three size modes and converts each between a JavaScript string, a PrimitiveWrapper.String
 * and a Parcel int. Incoming strings from CREATOR.with or CREATOR.withPrimitive go through
 * fromString to findByString, which accepts both lowercase and capitalised labels. Output always
 * uses the lowercase occasioString. Parcels store the ordinal, so the declaration order Ratio,
 * Fixed, Derived is part of the parcel format.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import app.types.TypeHashes;

public enum SizeMode implements Type.Enum<SizeMode>
{
    Ratio("ratio"),
    Fixed("fixed"),
    Derived("derived"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<SizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<SizeMode>()
    {
        @Override
        public SizeMode createFromParcel(Parcel parcel)
        {
            // Ordinals 0 to 2 decode; any other int throws ArrayIndexOutOfBoundsException.
            return SizeMode.values()[parcel.readInt()];
        }

        @Override
        public SizeMode[] newArray(int size)
        {
            return new SizeMode[size];
        }

        @Override
        public SizeMode with(JavaScriptValue value)
        {
            return SizeMode.fromString(value.asString());
        }

        @Override
        public SizeMode withPrimitive(PrimitiveWrapper primitive)
        {
            // Non-string wrappers raise IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return SizeMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    SizeMode(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static SizeMode fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static SizeMode findByString(String string)
    {
        SizeMode result;
        // Accepts each label in lowercase or with a leading capital, so "Fixed" and "fixed" both
        // give Fixed. Other casings such as "FIXED", and unknown text, fall back to Derived. A
        // null string throws NullPointerException.
        switch(string)
        {
            case "ratio":
                result = SizeMode.Ratio;
                break;
            case "Ratio":
                result = SizeMode.Ratio;
                break;
            case "fixed":
                result = SizeMode.Fixed;
                break;
            case "Fixed":
                result = SizeMode.Fixed;
                break;
            case "derived":
                result = SizeMode.Derived;
                break;
            case "Derived":
                result = SizeMode.Derived;
                break;
            default:
                result = SizeMode.Derived;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Always emits the lowercase label, so a capitalised input like "Ratio" comes back out as
        // "ratio".
        return JavaScriptValueFactory.create(this.occasioString);
    }

    @Override
    public int describeContents()
    {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int _flags)
    {
        parcel.writeInt(this.ordinal());
    }



    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.String(this.occasioString);
    }
}
