/*
 * Gives scripts and parcels a handle to an object's properties as a plain integer, the index into
 * a process-wide table of weak references. Building one from an object registers it and takes the
 * next number; rebuilding one from a parcel or from a JavaScript value with a "reference" field
 * looks that number up again, so only the number ever crosses those boundaries. The target is held
 * weakly, so get and subscript return null once it has been collected. Each registration takes a
 * fresh number even for the same object, which is why equality and hashing compare the target
 * object and not the number.
 */
package cynelia.com.occasio.ui.presentation;

import app.properties.PropertyHolder;

import android.os.Parcel;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;

import app.types.TypeHashes;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ObjectReference implements Type.Member {

    public final static String TYPE = "Object";

    /**
     * Key into the ReferenceManager table, and the only state written to a parcel or a JavaScript
     * value.
     */
    private final int mReferenceNumber;

    @NonNull
    private final WeakReference<IObjectProperties> mObjectReference;

    public static cynelia.com.occasio.io.types.Creator.Any CREATOR = new cynelia.com.occasio.io.types.Creator.Any(){

        @Override
        public ObjectReference createFromParcel(Parcel in){
            // Reads back the number written by writeToParcel and resolves it in this process's
            // table.
            return new ObjectReference(in.readInt());
        }

        @Override
        public ObjectReference[] newArray(int size){
            return new ObjectReference[size];
        }

        @Override
        public ObjectReference with(@NonNull JavaScriptValue attributes) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive{

            // 1	--	Confirm that the object has a valid reference

            final int refNum	= JavaScriptUtils.getNumber(attributes, "reference").intValue();

            // Rejects numbers with no table entry; an entry whose object has already been
            // collected still passes this check.
            if(ReferenceManager.getInstance().get(refNum) == null){

                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }

            return new ObjectReference(refNum);
        }
    };

    @Override
    public final JavaScriptValue createJavaScriptValue(){

        final HashMap<String,JavaScriptValue>	values	= new HashMap<>();

        // Scripts see the handle as type Object with one numeric reference field, the same field
        // that the creator's with method reads back.
        values.put("reference", JavaScriptValueFactory.create(Integer.valueOf(mReferenceNumber)));

        return JavaScriptEnvironment.getInstance().createValue(TYPE, values);
    }

    public ObjectReference(@NonNull IObjectProperties pObjectReference){

        final WeakReference<IObjectProperties> reference	= new WeakReference<IObjectProperties>(pObjectReference);

        // Registers the weak reference and then reads it back, so the field and the table entry
        // are the same WeakReference instance.
        mReferenceNumber	= ReferenceManager.getInstance().assignReference(reference);

        this.mObjectReference	= ReferenceManager.getInstance().get(mReferenceNumber);
    }

    private ObjectReference(final int pReferenceNumber){

        this.mReferenceNumber	= pReferenceNumber;

        final WeakReference<IObjectProperties> reference	= ReferenceManager.getInstance().get(mReferenceNumber);

        // An unknown number gives an empty weak reference, so get returns null instead of failing.
        this.mObjectReference	= reference != null ? reference : new WeakReference<IObjectProperties>(null);
    }

    public IObjectProperties get(){

        return mObjectReference.get();
    }

    /**
     * Two references are equal when they refer to the same object, so publishing the same object
     * again is not a change.
     */
    @Override
    public final boolean equals(final Object pOther){

        return pOther instanceof ObjectReference && get() == ((ObjectReference) pOther).get();
    }

    @Override
    public int hashCode(){

        return System.identityHashCode(get());
    }

    @Override
    public int describeContents(){

        return TypeHashes.hashOf(this);
    }

    @Override
    public Type.Any subscript(final String pName, IUpdatables updatables){

        // Returns null both when the object has been collected and when it has no property of that
        // name.
        final PropertyHolder holder	= get();

        if(holder != null){

            final AnyProperty	prop	= holder.getProperty(pName, updatables);

            return prop != null ? (Type.Any)prop.getOptionalValue(updatables) : null;
        }

        Log.d(this.getClass().getSimpleName(), "Weakreference dropped on Object reference");

        return null;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags){

        parcel.writeInt(mReferenceNumber);
    }

    private static final class ReferenceManager {


        /**
         * Created on first use; getInstance is synchronized so that concurrent first calls still
         * share one table.
         */
        private static ReferenceManager instance = null;

        public static synchronized ReferenceManager getInstance(){
            if (instance == null)
            {
                instance = new ReferenceManager();
            }
            return instance;
        }

        private final SparseArray<WeakReference<IObjectProperties>> mObjectReferences	= new SparseArray<WeakReference<IObjectProperties>>();

        private int mObjectReferenceCount	= 0;

        protected int assignReference(final WeakReference<IObjectProperties> pReference){

            // Each call takes the next number, so the first three registrations get 0, 1 and 2,
            // even when they register the same object.
            final int refNum	= mObjectReferenceCount++;

            mObjectReferences.put(refNum, pReference);

            return refNum;
        }

        protected WeakReference<IObjectProperties> get(final int pReference){

            return mObjectReferences.get(pReference);
        }



    }
}
