/*
 * Implements lessThanEqualTo on two Type.Comparable arguments by calling lessOrEqual on the first,
 * mirroring GreaterThanEqualTo; activation and deactivation hand this instance to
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

public class LessThanEqualTo implements Function {
    public static final String TYPE = "lessThanEqualTo";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) throws InputError {
        // A non-null argument that is not Type.Comparable throws ClassCastException here; a null
        // passes the cast unchanged. Fewer than two arguments make getOptional throw.
        Type.Comparable arg1 = (Type.Comparable) args.getOptional(0);
        Type.Comparable arg2 = (Type.Comparable) args.getOptional(1);

        // Two nulls count as equal and therefore as less than or equal, giving true.
        if (arg1 == null && arg2 == null) {
            return new Bool(true);
        } else if(arg1 != null && arg2 != null) {
            // The first argument's lessOrEqual decides the result, including how mismatched
            // comparable types are treated.
            return new Bool(arg1.lessOrEqual(arg2));
        }
        // Reached only when exactly one argument is null, since both other branches return; for
        // example a null first and a non-null second throws InputError.
        throw new InputError("Both or neither argument must be null");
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
