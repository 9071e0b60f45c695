/*
 * Contract for a callable function: execute turns the given arguments, execution context and
 * updatables into a Type.Any result and may throw InputError or UnexpectedArgumentNull, while
 * activateFunction and deactivateFunction form an on/off pair.
 */
package cynelia.com.occasio.scream.functions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

public interface Callable {
    Type.Any execute(@NonNull IFunctionArguments args, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) throws InputError, UnexpectedArgumentNull;

    void activateFunction();
    void deactivateFunction();
}
