/*
 * Implements greaterThanEqualTo on two Type.Comparable arguments, delegating the ordering to
 * greaterOrEqual on the first; activation and deactivation hand this instance to
 * FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class GreaterThanEqualTo implements Function {
    public static final String TYPE = "greaterThanEqualTo";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) throws InputError {
        // A non-null argument that is not Type.Comparable throws ClassCastException here; a null
        // passes the cast unchanged.
        Type.Comparable arg1 = (Type.Comparable) args.getOptional(0);
        // Fewer than two arguments make getOptional throw an index error before the null checks.
        Type.Comparable arg2 = (Type.Comparable) args.getOptional(1);

        // Two nulls compare as true, like Equals; exactly one null is rejected with InputError
        // instead of returning false.
        if (arg1 == null && arg2 == null) {
            return new Bool(true);
        } else if (arg1 != null && arg2 != null) {
            // The comparison runs on the first argument, so its greaterOrEqual decides how mixed
            // comparable types are handled.
            return new Bool(arg1.greaterOrEqual(arg2));
        } else {
            throw new InputError("Both or neither argument must be null");
        }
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
