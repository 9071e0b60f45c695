package cynelia.com.occasio.scream.functions.interfaces;

import cynelia.com.occasio.scream.functions.Callable;

import lifecycle.FunctionLifecycle;

/**
 * A script function looked up by name through ScreamFunctionFactory. Activation and deactivation
 * are handed on to FunctionLifecycle unless the function overrides them.
 */
public interface Function extends Callable {
    @Override
    default void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    default void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }
}
