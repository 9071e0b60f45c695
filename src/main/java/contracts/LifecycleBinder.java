/*
 * Adds a tag and a bind call, taking a lifecycle owner, coroutine scope and render function, to
 * the scope-and-release contract.
 */
package contracts;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public interface LifecycleBinder extends LifecycleController {
    String getTag();
    void bind(
        LifecycleOwner lifecycleOwner, CoroutineScope scope, Function1 render
    );
}
