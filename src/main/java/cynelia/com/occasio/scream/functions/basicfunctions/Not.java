/*
 * Implements logical not on the first argument as a Bool, ignoring any further arguments;
 * activation and deactivation hand this instance to FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class Not implements Function {
    public static final String TYPE = "not";

    @Override
    public final Bool execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        Bool invertedBool;
        if (args.getArgsCount() > 0) {
            // get throws UnexpectedArgumentNull for a null first argument, and a non-Bool value
            // fails the cast with ClassCastException, so only real Bool inputs reach the
            // inversion.
            Bool arg = args.get(0);
            // A Bool holding false yields a new Bool holding true.
            invertedBool = new Bool(!arg.getValue());
        } else {
            // Without arguments the input counts as true, so the result is false
            invertedBool = new Bool(false);
        }
        return invertedBool;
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
