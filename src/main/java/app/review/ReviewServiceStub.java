/*
 * Resolves an IBinder to a ReviewService: null gives null, a same-process object registered under
 * the service descriptor is returned directly, and any other binder is wrapped in a
 * ReviewServiceProxy.
 */
package app.review;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ReviewServiceStub extends ReviewCallbackStub implements ReviewService {
    public static ReviewService asInterface(IBinder remote) {
        ReviewService obj;

        if (remote == null) {
            obj = null;
        } else {
            IInterface queryLocalInterface = remote.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
            if (queryLocalInterface instanceof ReviewService) {
                obj = (ReviewService) queryLocalInterface;
            } else {
                // A remote binder gets a new proxy on each call.
                obj = new ReviewServiceProxy(remote);
            }
        }
        return obj;
    }

    protected ReviewServiceStub() {
        super(null);
    }
}
