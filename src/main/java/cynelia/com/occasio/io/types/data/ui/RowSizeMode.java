/*
 * Holds three row size modes and converts each between its lowercase JavaScript string, a
 * PrimitiveWrapper.String and a Parcel int. CREATOR feeds incoming strings through fromString into
 * findByString, and createJavaScriptValue and getPrimitiveWrapper emit occasioString.
 * writeToParcel stores only the ordinal, which createFromParcel indexes back into values(), so
 * declaration order must stay stable for parceled data.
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

public enum RowSizeMode implements Type.Enum<RowSizeMode>
{
    Fixed("fixed"),
    Ratio("ratio"),
    Page("page"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<RowSizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<RowSizeMode>()
    {
        @Override
        public RowSizeMode createFromParcel(Parcel parcel)
        {
            // Ordinals 0 to 2 decode to Fixed, Ratio and Page in that order; anything else throws
            // ArrayIndexOutOfBoundsException.
            return RowSizeMode.values()[parcel.readInt()];
        }

        @Override
        public RowSizeMode[] newArray(int size)
        {
            return new RowSizeMode[size];
        }

        @Override
        public RowSizeMode with(JavaScriptValue value)
        {
            return RowSizeMode.fromString(value.asString());
        }

        @Override
        public RowSizeMode withPrimitive(PrimitiveWrapper primitive)
        {
            // Only a string wrapper is accepted; other wrapper kinds raise IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return RowSizeMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    RowSizeMode(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static RowSizeMode fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static RowSizeMode findByString(String string)
    {
        RowSizeMode result;
        // The order of the cases has no effect, since each label is distinct. Matching is exact
        // and case-sensitive: unmatched text such as "Page" becomes Ratio, and a null string
        // throws NullPointerException.
        switch(string)
        {
            case "page":
                result = RowSizeMode.Page;
                break;
            case "fixed":
                result = RowSizeMode.Fixed;
                break;
            case "ratio":
                result = RowSizeMode.Ratio;
                break;
            default:
                result = RowSizeMode.Ratio;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Emits the same lowercase label that findByString matches.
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
