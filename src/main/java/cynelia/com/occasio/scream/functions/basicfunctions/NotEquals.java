/*
 * Implements notEqualTo as the exact negation of Equals on two arguments, returning a Bool;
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

public class NotEquals implements Function {
    public static final String TYPE = "notEqualTo";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        Type.Any arg1 = args.getOptional(0);
        // getOptional(1) throws on a one-argument list, so a missing second argument is an error
        // rather than a null.
        Type.Any arg2 = args.getOptional(1);

        // Two nulls are equal, so the result is false; one null and one non-null fall through to
        // true.
        if (arg1 == null && arg2 == null) {
            return new Bool(false);
        } else if (arg1 != null && arg2 != null) {
            // An exception from equals is swallowed and the result is true.
            try {
                return new Bool(!arg1.equals(arg2));
            } catch (Exception ignored) {
            }
        }

        return new Bool(true);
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
