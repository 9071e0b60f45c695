/*
 * Maps the return-key choice for a text field to an Android EditorInfo IME action, and converts
 * the choice between its lowercase JavaScript string, a PrimitiveWrapper.String and a Parcel int.
 * Each constant overrides getImeAction, and only Automatic looks at the neighbouring-field flags.
 * CREATOR parses incoming strings through fromString, and the instance methods emit occasioString.
 * Parcels store the ordinal, so constant order matters for parceled data.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.inputmethod.EditorInfo;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import app.types.TypeHashes;

public enum ReturnKeyType implements Type.Enum<ReturnKeyType>
{
    Next("next")
    {
        @Override
        public int getImeAction(boolean hasNext, boolean hasPrevious)
        {
            return EditorInfo.IME_ACTION_NEXT;
        }
    },
    Search("search")
    {
        @Override
        public int getImeAction(boolean hasNext, boolean hasPrevious)
        {
            return EditorInfo.IME_ACTION_SEARCH;
        }
    },
    Go("go")
    {
        @Override
        public int getImeAction(boolean hasNext, boolean hasPrevious)
        {
            return EditorInfo.IME_ACTION_GO;
        }
    },
    /**
     * Chooses the action from the field's position. With a following field it returns
     * IME_ACTION_NEXT. With only a preceding field, as for the last of several fields (hasNext
     * false, hasPrevious true), it returns IME_ACTION_DONE. A lone field gets
     * IME_ACTION_UNSPECIFIED.
     */
    Automatic("automatic")
    {
        @Override
        public int getImeAction(boolean hasNext, boolean hasPrevious)
        {
            if (hasNext) return EditorInfo.IME_ACTION_NEXT;
            else if (hasPrevious) return EditorInfo.IME_ACTION_DONE;
            else return EditorInfo.IME_ACTION_UNSPECIFIED;
        }
    },
    ;

    /**
     * Next, Search and Go each return a fixed action and ignore both flags.
     */
    public abstract int getImeAction(boolean hasNext, boolean hasPrevious);



    public static cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType>()
    {
        @Override
        public ReturnKeyType createFromParcel(Parcel parcel)
        {
            // Indexes values() with the ordinal from writeToParcel; values outside 0 to 3 throw
            // ArrayIndexOutOfBoundsException.
            return ReturnKeyType.values()[parcel.readInt()];
        }

        @Override
        public ReturnKeyType[] newArray(int size)
        {
            return new ReturnKeyType[size];
        }

        @Override
        public ReturnKeyType with(JavaScriptValue value)
        {
            return ReturnKeyType.fromString(value.asString());
        }

        @Override
        public ReturnKeyType withPrimitive(PrimitiveWrapper primitive)
        {
            // Rejects every wrapper that is not a string wrapper with IncorrectPrimitiveType.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return ReturnKeyType.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    ReturnKeyType(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static ReturnKeyType fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static ReturnKeyType findByString(String string)
    {
        ReturnKeyType result;
        // Matches the four occasioStrings exactly and case-sensitively. Unmatched text such as
        // "Done" becomes Automatic, and null makes the switch throw NullPointerException.
        switch(string)
        {
            case "next":
                result = ReturnKeyType.Next;
                break;
            case "search":
                result = ReturnKeyType.Search;
                break;
            case "go":
                result = ReturnKeyType.Go;
                break;
            case "automatic":
                result = ReturnKeyType.Automatic;
                break;
            default:
                result = ReturnKeyType.Automatic;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        // Emits occasioString, which findByString maps back to this same constant.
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
