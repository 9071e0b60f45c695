/*
 * One remote call starts the review flow; results arrive through the callback.
 */
package app.review;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ReviewService extends IInterface {
    void launchReviewFlow(String s, Bundle bundle, ReviewCallback reviewCallback) throws RemoteException;
}
