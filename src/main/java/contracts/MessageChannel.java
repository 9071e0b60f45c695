/*
 * Exposes messages as a raw Flow, plus a call to clear them.
 */
package contracts;

import kotlinx.coroutines.flow.Flow;

public interface MessageChannel {
    Flow getMessages();
    void clearMessages();
}
