/*
 * Base for client-side binder calls: subclasses fill a parcel from obtainRequestParcel, then
 * transactAndRecycle sends it to the held remote binder.
 */
package app.review;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderProxy implements IInterface {
    private final java.lang.String descriptor;
    private final android.os.IBinder remote;
    protected BinderProxy(android.os.IBinder remote, java.lang.String descriptor) {
        this.remote = remote;
        // The descriptor is fixed to the review service interface.
        this.descriptor = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    }
    public final android.os.IBinder asBinder() {
        return remote;
    }
    /**
     * Obtains a pooled parcel headed by the interface token; the caller owns it until passing it
     * to transactAndRecycle.
     */
    protected final android.os.Parcel obtainRequestParcel() {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
    /**
     * No reply parcel is used, and the finally block recycles the request even when transact
     * throws, so callers must not touch it afterwards.
     */
    protected final void transactAndRecycle(int transaction, android.os.Parcel request) throws android.os.RemoteException {
        // Always sent as a one-way call with transaction code 2.
        try { remote.transact(2, request, null, IBinder.FLAG_ONEWAY); } finally { request.recycle(); }
    }
}
