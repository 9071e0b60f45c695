/*
 * Exposes state to collectors as a single raw, untyped Kotlin Flow.
 */
package contracts;

import kotlinx.coroutines.flow.Flow;

public interface StateSource {
    Flow getState();
}
