/*
 * Lists the two minimization modes and converts each between three forms: a lowercase string
 * exchanged with JavaScript, a PrimitiveWrapper.String, and an int in an Android Parcel. Incoming
 * strings arrive through CREATOR.with or CREATOR.withPrimitive, and both funnel into fromString.
 * Outgoing strings come from createJavaScriptValue and getPrimitiveWrapper, which emit the stored
 * string. Parcels carry only the ordinal, so writeToParcel and createFromParcel depend on the
 * constant order staying the same on both sides.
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

public enum MinimizationMode implements Type.Enum<MinimizationMode>
{
    ZoomIn("zoom_in"),
    ZoomOut("zoom_out"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<MinimizationMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<MinimizationMode>()
    {
        @Override
        public MinimizationMode createFromParcel(Parcel parcel)
        {
            // Decodes by indexing values() with the stored ordinal. Reordering or inserting
            // constants changes what a previously written int means, and an int outside 0 to 1
            // throws ArrayIndexOutOfBoundsException.
            return MinimizationMode.values()[parcel.readInt()];
        }

        @Override
        public MinimizationMode[] newArray(int size)
        {
            return new MinimizationMode[size];
        }

        @Override
        public MinimizationMode with(JavaScriptValue source)
        {
            return MinimizationMode.fromString(source.asString());
        }

        @Override
        public MinimizationMode withPrimitive(PrimitiveWrapper primitive)
        {
            // Only string wrappers are accepted; any other wrapper type raises
            // IncorrectPrimitiveType before a value is read.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();

            return MinimizationMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
        }
    };



    /**** MARK: - Initialisation - ****/
    private final java.lang.String occasioString;

    MinimizationMode(java.lang.String occasioString)
    {
        this.occasioString = occasioString;
    }

    static MinimizationMode fromString(String occasioString)
    {
        return findByString(occasioString);
    }

    private static MinimizationMode findByString(String string)
    {
        MinimizationMode result;
        // Matching is exact and case-sensitive, so "ZOOM_OUT" or any unknown string yields ZoomIn.
        // A null string makes the switch throw NullPointerException.
        switch(string)
        {
            case "zoom_out":
                result = ZoomOut;
                break;
            case "zoom_in":
                result = ZoomIn;
                break;
            default:
                result = ZoomIn;
                break;
        }
        return result;
    }



    /**** MARK: - Type interface - ****/
    @Override
    public JavaScriptValue createJavaScriptValue()
    {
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
