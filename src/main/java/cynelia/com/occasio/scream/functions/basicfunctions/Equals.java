/*
 * Implements the equalTo check on two arguments using Type.Any.equals and returns a Bool;
 * activation and deactivation hand this instance to FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class Equals implements Function {
    public static final String TYPE = "equalTo";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        Type.Any arg1 = args.getOptional(0);
        // getOptional(1) throws on a one-argument list, so a missing second argument is an error
        // rather than a null.
        Type.Any arg2 = args.getOptional(1);

        // Two nulls count as equal, while one null with one non-null falls through to false.
        if (arg1 == null && arg2 == null) {
            return new Bool(true);
        } else if (arg1 != null && arg2 != null) {
            // If equals throws, the exception is swallowed and the result is false.
            try {
                return new Bool(arg1.equals(arg2));
            } catch (Exception ignored) {
            }
        }

        return new Bool(false);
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
