/*
 * Holds the two row gap modes and converts them between a lowercase JavaScript string, a
 * PrimitiveWrapper.String and a Parcel int. Parsing goes from CREATOR.with or
 * CREATOR.withPrimitive into fromString and then findByString; output comes from occasioString or
 * the ordinal. Because parcels hold the ordinal, the declaration order of Fixed and Ratio is part
 * of the parcel format.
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

public enum RowGapMode implements Type.Enum<RowGapMode>
{
    Fixed("fixed"),
    Ratio("ratio"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<RowGapMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<RowGapMode>()
    {
        @Override
        public RowGapMode createFromParcel(Parcel parcel)
        {
            // Only ordinals 0 and 1 decode; any other int throws ArrayIndexOutOfBoundsException.
            return RowGapMode.values()[parcel.readInt()];
        }

        @Override
        public RowGapMode[] newArray(int size)
        {
            return new RowGapMode[size];
        }

        @Override
        public RowGapMode with(JavaScriptValue value)
        {
            return RowGapMode.fromString(value.asString());
        }

        @Override
        public RowGapMode withPrimitive(PrimitiveWrapper primitive)
        {
            // A non-string wrapper raises IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return RowGapMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    RowGapMode(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static RowGapMode fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static RowGapMode findByString(String string)
    {
        RowGapMode result;
        // Matching is exact and case-sensitive, and the default is Ratio. So "Fixed" or any
        // unknown text gives Ratio, and only the exact string "fixed" selects Fixed. A null string
        // throws NullPointerException.
        switch(string)
        {
            case "fixed":
                result = RowGapMode.Fixed;
                break;
            case "ratio":
                result = RowGapMode.Ratio;
                break;
            default:
                result = RowGapMode.Ratio;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Returns the lowercase string, which parses back to this constant.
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
