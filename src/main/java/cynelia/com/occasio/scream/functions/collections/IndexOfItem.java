/*
 * Returns the zero-based position of the first item equal to a needle, as a Number, or null when
 * the needle is absent. Comparison uses the item's equals, so only the first of several equal
 * items is reported.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.List;

public class IndexOfItem implements Function {
    public static final String TYPE = "indexOfItem";

    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public Type.Any execute(@NonNull final IFunctionArguments arguments, @NonNull final ExecutionContext context, @NonNull final IUpdatables updatables) {
        final ImmutableCollection collection = (ImmutableCollection)arguments.get(0);
        final Type.Any needle = arguments.get(1);

        // A null collection or needle yields null, the same result as not found, so callers cannot
        // tell the two cases apart.
        if (collection == null || needle == null) {
            return null;
        }

        int index = 0;
        for (final Type.Any item : (List<Type.Any>)collection.getValues()) {
            if (item.equals(needle)) {
                // Example: needle b in [a, b, b] returns 1, since the loop exits before reaching
                // the second b.
                return new Number(index);
            }
            // Incremented after the comparison so the first item has index 0.
            ++index;
        }
        return null;
    }
}
