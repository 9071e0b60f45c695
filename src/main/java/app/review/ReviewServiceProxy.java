/*
 * Client proxy that packs the launchReviewFlow arguments into a parcel and sends it along the
 * shared BinderProxy path.
 */
package app.review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ReviewServiceProxy extends BinderProxy implements ReviewService {
    ReviewServiceProxy(IBinder remote) {
        super(remote, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }
    @Override
    public final void launchReviewFlow(String packageName, Bundle bundle, ReviewCallback reviewCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(packageName);
        int i = TransactionDefaults.DEFAULT_FLAGS;
        // The 1 marks a present Bundle ahead of its contents, so bundle must be non-null or
        // writeToParcel fails.
        obtainRequestParcel.writeInt(1);
        bundle.writeToParcel(obtainRequestParcel, 0);
        // Passed as a strong binder so the service can send the result back through it.
        obtainRequestParcel.writeStrongBinder((IBinder) reviewCallback);
        transactAndRecycle(2, obtainRequestParcel);
    }
}
