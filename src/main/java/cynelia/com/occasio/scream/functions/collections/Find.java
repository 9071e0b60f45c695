/*
 * Returns the first value of a collection for which a closure answers true, or null when none
 * does. Values are tested in iteration order and the search stops at the first match, so later
 * values are never passed to the closure.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class Find implements Function {
    public static final String TAG = "find";

    public static final String TYPE = "find";
    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final Type.Any execute(@NonNull final IFunctionArguments arguments, @NonNull final ExecutionContext context, @NonNull final IUpdatables updatables) {
        final ImmutableCollection<?> collection = (ImmutableCollection<?>)arguments.get(0);
        final Closure closure = (Closure) arguments.get(1);

        for (Type.Any item: collection.getValues()) {
            // The result is cast to Bool directly, so a closure returning another type raises
            // ClassCastException, and a null result raises NullPointerException at getValue;
            // nothing is treated as false here.
            final Bool result = (Bool) closure.execute(new DefinedFunctionArguments(item), context, updatables);
            if (result.getValue()) {
                return item;
            }
        }
        // Reached for an empty collection or when no value matched; callers receive null in both
        // cases.
        return null;
    }
}
