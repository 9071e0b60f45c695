/*
 * Implements logical or over the first two Bool arguments, treating a null as false; activation
 * and deactivation hand this instance to FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class Or implements Function {
    public static final String TYPE = "or";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        Bool arg1 = args.getOptional(0);

        // Short circuit: when the first is true the second index is never read, so a one-argument
        // list holding true returns true without an index error.
        if (arg1 != null && arg1.getValue()) {
            return new Bool(true);
        }

        Bool arg2 = args.getOptional(1);

        // For example (null, true) gives true and (false, null) gives false.
        return new Bool(arg2 != null && arg2.getValue());
    }

    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }
}
