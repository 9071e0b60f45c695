/*
 * Declares one entry point through which an Android Intent reaches an implementer.
 */
package contracts;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
