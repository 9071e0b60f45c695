/*
 * Declares coroutine scope attachment, release, and read access to the component's configuration.
 */
package contracts;

import components.ComponentConfig;

import kotlinx.coroutines.CoroutineScope;

public interface LifecycleController {
    void attachScope(CoroutineScope scope);

    void release();

    ComponentConfig getConfig();
}
