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

/**
 * Returns the value at a zero-based index of a collection, or null when the index falls outside
 * it. The index comes from argument 1 as a Number and is read through intValue.
 */
public class ItemAtIndex implements Function {
    public static final String TYPE = "itemAtIndex";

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
        final ImmutableCollection collection = (ImmutableCollection)arguments.get(0);
        final Number number = (Number) arguments.get(1);

        final List<Type.Any> collectionValues = collection.getValues();

        // Negative indexes, and indexes equal to or past the size, return null rather than
        // throwing. Example: with 3 values, index 2 returns the third value and index 3 returns
        // null.
        if (collectionValues == null || collectionValues.size() == 0 || number.intValue() < 0 || collectionValues.size() <= number.intValue()) {
            return null;
        }

        // Only reached once the index is known to be within 0 and size minus 1.
        return collectionValues.get(number.intValue());
    }
}
