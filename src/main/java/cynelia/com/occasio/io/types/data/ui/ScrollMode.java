/*
 * Lists three scrolling policies and converts each between its lowercase JavaScript string, a
 * PrimitiveWrapper.String and a Parcel int. Strings enter through CREATOR.with and
 * CREATOR.withPrimitive, which both delegate to fromString, and leave through
 * createJavaScriptValue and getPrimitiveWrapper. Parcels hold the ordinal, so reordering constants
 * changes the meaning of parceled ints.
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

public enum ScrollMode implements Type.Enum<ScrollMode>
{
    Never("never"),
    Automatic("automatic"),
    Always("always"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<ScrollMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ScrollMode>()
    {
        @Override
        public ScrollMode createFromParcel(Parcel parcel)
        {
            // Reads back the ordinal from writeToParcel: 0 is Never, 1 is Automatic and 2 is
            // Always. Other values throw ArrayIndexOutOfBoundsException.
            return ScrollMode.values()[parcel.readInt()];
        }

        @Override
        public ScrollMode[] newArray(int size)
        {
            return new ScrollMode[size];
        }

        @Override
        public ScrollMode with(JavaScriptValue value)
        {
            return ScrollMode.fromString(value.asString());
        }

        @Override
        public ScrollMode withPrimitive(PrimitiveWrapper primitive)
        {
            // Wrappers that do not hold a string are rejected with IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return ScrollMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    ScrollMode(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static ScrollMode fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static ScrollMode findByString(String string)
    {
        ScrollMode result;
        // Matching is exact and case-sensitive. Unmatched text such as "Always" or "auto" falls
        // back to Never rather than Automatic, and a null string throws NullPointerException.
        switch(string)
        {
            case "never":
                result = ScrollMode.Never;
                break;
            case "automatic":
                result = ScrollMode.Automatic;
                break;
            case "always":
                result = ScrollMode.Always;
                break;
            default:
                result = ScrollMode.Never;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Sends the lowercase label, which findByString maps back to this constant.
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
