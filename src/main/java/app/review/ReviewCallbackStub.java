/*
 * Receiving side for callback binder calls: it checks the interface token on user transactions and
 * passes the rest on to onTransactInternal.
 */
package app.review;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ReviewCallbackStub extends Binder implements IInterface {
    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above the last user transaction are system transactions handled by Binder.
        if (i > 16777215) {
            // A system code that Binder does not handle still falls through to onTransactInternal.
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the caller's token does not match
            // this stub's descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return onTransactInternal(i, parcel, parcel2, i2);
    }

    protected ReviewCallbackStub(String descriptor) {
        // Attaching itself makes queryLocalInterface with this descriptor return this object
        // within the same process.
        attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    protected abstract boolean onTransactInternal(int i, Parcel parcel, Parcel parcel2, int i2);
}
