/*
 * A record of named Type.Any members that answers field lookups and converts itself to a
 * JavaScript object. Equality compares the key sets and then each member. Hashing uses the map's
 * own hashCode. Parcelling hands the whole map to ParcelCodec.
 */
package cynelia.com.occasio.io.types.any;

import parcel.ParcelCodec;
import app.types.TypeHashes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

public class Struct implements Type.Member {

    private final Map members;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Struct)) {
            return false;
        }

        Struct other = (Struct) obj;
        // Two null maps are equal, and a null map never equals a non-null one.
        if (members == null || other.members == null) {
            return members == other.members;
        }

        if (!members.keySet().equals(other.getMembers().keySet())) {
            return false;
        }

        for (Object key : members.keySet()) {

            Type.Any thisMember = (Type.Any) members.get(key);
            Type.Any otherMember = (Type.Any) other.members.get(key);

            // A key that maps to null in both structs counts as a match, while a null on only one
            // side does not.
            if ((thisMember == null && otherMember == null) || (thisMember != null && otherMember != null && thisMember.equals(otherMember))) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return members == null ? 0 : members.hashCode();
    }

    public Map getMembers()
    {
        return members;
    }

    public Struct(Map members) {
        this.members = members;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {

        HashMap out = new HashMap<String, JavaScriptValue>();

        if (members != null) {
            for (Object entry : members.entrySet()) {
                Map.Entry entry_ = (Map.Entry) entry;
                String key = (String) entry_.getKey();
                // A null member becomes the no-argument JavaScriptValueFactory.create() value, and
                // a non-String key throws ClassCastException. An entry with a null key is dropped,
                // so {"a":null, null:v} gives an object holding only "a".
                JavaScriptValue value = entry_.getValue() != null
                        ? ((Type.Any) entry_.getValue()).createJavaScriptValue()
                        : JavaScriptValueFactory.create();

                if (key != null) {
                    out.put(key, value);
                }
            }
        }
        return JavaScriptValueFactory.create(out);
    }

    @Override
    public String toString()
    {
        return members == null
                ?   "value is null"
                :   members.toString();
    }

    @Override
    public Type.Any subscript(String fieldName, IUpdatables updatables)
    {
        // Returns null both when members is null and when fieldName is absent, so a caller cannot
        // tell the two cases apart; updatables is not used.
        return members == null
                ?   null
                :   (Type.Any) members.get(fieldName);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    /* Parcelable Methods */
    public static final Parcelable.Creator<Struct> CREATOR
            = new cynelia.com.occasio.io.types.Creator() {
        @Override
        public Struct createFromParcel(Parcel in) {
            // Reads the map written by writeToParcel, with values as Type.Any.
            return new Struct(ParcelCodec.readMap(in,Type.Any.class));
        }

        @Override
        public Struct[] newArray(int size) {
            return new Struct[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelCodec.writeMap(dest,members);
    }
}
