/*
 * Describes one schema attribute by name and type name, resolving the type name to a data creator
 * through TypeCreators. The JSON constructor reads "type" and rethrows JSON failures unchecked, an
 * unknown type included. Parcelling carries only the two names and resolves the creator again on
 * read.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import app.types.TypeCreators;

import org.json.JSONException;
import org.json.JSONObject;

public class Attribute<T extends Type.Data> implements Parcelable {
    private final String mAttributeName;
    private final String mTypeName;
    /**
     * Derived from mTypeName, so it is not written to parcels and is rebuilt on read.
     */
    private final cynelia.com.occasio.io.types.Creator.Data mDataType;


    public Attribute(final String name, final String typename) {
        mAttributeName = name;
        mTypeName = typename;
        // Unlike the JSON constructor, no null check follows, so mDataType holds whatever
        // dataCreator returns for this name.
        mDataType = TypeCreators.dataCreator(typename);
    }


    public Attribute(final String attributeName, final JSONObject attributeObject) {
        super();
        mAttributeName = attributeName;
        if (attributeObject != null) {
            try {
                mTypeName = attributeObject.getString("type");
                mDataType = TypeCreators.dataCreator(mTypeName);
                // An unresolved type name becomes a JSONException, so it takes the same unchecked
                // rethrow as a missing "type" key.
                if (mDataType == null) throw new JSONException("Type not found: " + mTypeName);
            } catch (final JSONException e) {
                throw sneakyThrow(e);
            }
        } else
            throw sneakyThrow(new JSONException("null json"));
    }


    public cynelia.com.occasio.io.types.Creator.Data getDataType() {
        return mDataType;
    }


    public String getName() {
        return mAttributeName;
    }


    public String getTypeName() {
        return mTypeName;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws E {
        // The cast to E is erased, so the original exception propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (E) throwable;
    }



    /// Parcelable protocol
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mAttributeName);
        out.writeString(mTypeName);
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(final Parcel source) {
            // Reads the two strings in the order writeToParcel wrote them and goes through the
            // name-based constructor, which resolves the data creator again.
            return new Attribute(source.readString(), source.readString());
        }

        @Override
        public Attribute[] newArray(final int size) {
            return new Attribute[size];
        }
    };
}
