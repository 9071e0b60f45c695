/*
 * Builds a sequence by starting from an item and feeding each result back into a closure until the
 * chain ends. The chain stops when the closure returns null, throws, or returns a value already
 * collected, so a cycle ends it instead of looping forever. Example: starting at 1 with a closure
 * that gives n+1 below 3 and null otherwise yields [1, 2, 3].
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.ArrayList;

public class Expand implements Function {
    public static final String TAG = "Expand";

    public static final String TYPE = "expand";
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
        // Optional, so a missing or null start item gives an empty collection.
        final Type.Any item = arguments.getOptional(0);
        final Closure closure = (Closure) arguments.get(1);

        final ArrayList<Type.Any> collection = new ArrayList<>();
        Type.Any nextItem = item;

        // The repeat check scans every item gathered so far, so each step costs a pass over the
        // list; the first repeated value is not added.
        while (nextItem != null && !contains(collection, nextItem)) {
            collection.add(nextItem);
            try {
                nextItem = closure.execute(new DefinedFunctionArguments(nextItem), context, updatables);
            } catch (Exception ce) {
                Logger.logException(ce);
                nextItem = null;
            }
        }
        return new ImmutableCollection<>(collection);
    }

    /**
     * Linear search with equals; the list only ever holds non-null items because a null ends the
     * loop before it can be added.
     */
    private <T extends Type.Any> boolean contains(final ArrayList<T> collection, final T itemToCollection) {
        for (T item: collection) {
            if (item.equals(itemToCollection)) {
                return true;
            }
        }
        return false;
    }
}
