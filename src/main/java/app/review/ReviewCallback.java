/*
 * Binder interface the service calls back with one result Bundle.
 */
package app.review;

import android.os.Bundle;
import android.os.IInterface;

public interface ReviewCallback extends IInterface {
    void onResult(Bundle bundle);
}
