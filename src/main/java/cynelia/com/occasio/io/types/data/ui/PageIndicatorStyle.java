/*
 * Lists the page indicator placements and translates each between its lowercase JavaScript string,
 * a PrimitiveWrapper.String and a Parcel int. CREATOR turns a JavaScript value or a string wrapper
 * into a constant via fromString, and the instance methods produce the reverse forms from
 * occasioString. Only the ordinal is parceled, so the constant order is part of the parcel format.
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

public enum PageIndicatorStyle implements Type.Enum<PageIndicatorStyle>
{
    None("none"),
    TrailingInside("trailing_inside"),
    TrailingOutside("trailing_outside"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle>()
    {
        @Override
        public PageIndicatorStyle createFromParcel(Parcel parcel)
        {
            // The int is the ordinal written by writeToParcel. With three constants only 0 to 2
            // decode, and other values throw ArrayIndexOutOfBoundsException.
            return PageIndicatorStyle.values()[parcel.readInt()];
        }

        @Override
        public PageIndicatorStyle[] newArray(int size)
        {
            return new PageIndicatorStyle[size];
        }

        @Override
        public PageIndicatorStyle with(JavaScriptValue value)
        {
            return PageIndicatorStyle.fromString(value.asString());
        }

        @Override
        public PageIndicatorStyle withPrimitive(PrimitiveWrapper primitive)
        {
            // Non-string wrappers are refused with IncorrectPrimitiveType instead of being
            // coerced.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return PageIndicatorStyle.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    PageIndicatorStyle(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static PageIndicatorStyle fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static PageIndicatorStyle findByString(String string)
    {
        PageIndicatorStyle result;
        // Each case is the exact occasioString of one constant, so strings produced by this enum
        // map back to the same constant. Anything else, including differently cased text such as
        // "Trailing_Inside", falls back to None, and a null string throws NullPointerException.
        switch(string)
        {
            case "none":
                result = PageIndicatorStyle.None;
                break;
            case "trailing_inside":
                result = PageIndicatorStyle.TrailingInside;
                break;
            case "trailing_outside":
                result = PageIndicatorStyle.TrailingOutside;
                break;
            default:
                result = PageIndicatorStyle.None;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Sends the lowercase occasioString, which is the same text findByString matches.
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
