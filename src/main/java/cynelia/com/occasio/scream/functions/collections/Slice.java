package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.List;

/**
 * Returns a run of values from a collection, given a start index and a maximum length. A negative
 * start or length raises InputError, and a start at or past the end returns null. Otherwise the
 * length is clipped to the values left after the start.
 */
public class Slice implements Function{
    public static final String TYPE = "slice";
    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final ImmutableCollection execute(@NonNull final IFunctionArguments arguments, @NonNull final ExecutionContext context, @NonNull final IUpdatables updatables) throws InputError {
        final ImmutableCollection collection = (ImmutableCollection)arguments.get(0);
        final Number startNumber = (Number) arguments.get(1);
        final Number lenNumber = (Number) arguments.get(2);

        // Length is checked before start, so when both are negative the length message is the one
        // reported.
        if (lenNumber.intValue() < 0) {
            throw new InputError("Length must not be negative");
        }
        if (startNumber.intValue() < 0) {
            throw new InputError("Start index must not be negative");
        }

        final int index = startNumber.intValue();
        final List<?> origValues = collection.getValues();

        if (origValues == null || origValues.size() <= index) {
            return null;
        }

        // len is an exclusive end index, not a length. Example: with 5 values, start 3 and length
        // 4, min(4, 2) is 2, so the end is 5 and the slice holds indexes 3 and 4. A length of 0
        // gives an empty slice.
        final int len = index + Math.min(lenNumber.intValue(), origValues.size() - index);

        // subList returns a view backed by origValues, not a copy.
        final List<?> newValues = origValues.subList(index, len);

        return new ImmutableCollection(newValues);
    }
}
