/*
 * Callback that starts gathering user details from a given view.
 */
package cynelia.com.occasio.payments.methods;

import android.view.View;

public interface UserDetailsHelper {
    void getUserDetails(View initialView);
}
