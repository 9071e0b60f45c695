/*
 * Lists the two source kinds and converts each between its lowercase JavaScript string, a
 * PrimitiveWrapper.String and a Parcel int. CREATOR parses JavaScript values and string wrappers
 * through fromString, and the instance methods emit occasioString. Parcels carry just the ordinal,
 * so the order Url, Website must not change while parceled data is exchanged.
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

public enum SourceType implements Type.Enum<SourceType>
{
    Url("url"),
    Website("website"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<SourceType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<SourceType>()
    {
        @Override
        public SourceType createFromParcel(Parcel parcel)
        {
            // Indexes values() with the parceled ordinal. Only 0 and 1 are valid; other values
            // throw ArrayIndexOutOfBoundsException.
            return SourceType.values()[parcel.readInt()];
        }

        @Override
        public SourceType[] newArray(int size)
        {
            return new SourceType[size];
        }

        @Override
        public SourceType with(JavaScriptValue value)
        {
            return SourceType.fromString(value.asString());
        }

        @Override
        public SourceType withPrimitive(PrimitiveWrapper primitive)
        {
            // Rejects any wrapper that is not a string wrapper with IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return SourceType.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    SourceType(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static SourceType fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static SourceType findByString(String string)
    {
        SourceType result;
        // Matching is exact and case-sensitive. Unknown or differently cased text such as
        // "Website" becomes Url, and a null string throws NullPointerException.
        switch(string)
        {
            case "url":
                result = SourceType.Url;
                break;
            case "website":
                result = SourceType.Website;
                break;
            default:
                result = SourceType.Url;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Emits the lowercase label that findByString maps back to this constant.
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
