/*
 * Applies a closure to every value of a collection and returns the results as a new collection.
 * execute reads the collection and closure from argument positions 0 and 1 and hands them to
 * mapEach. mapEach calls the closure once per value in iteration order, passing the value as the
 * single argument. The result has the same length as the input, and each position holds the
 * closure's return for the value at that position.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.ArrayList;

public class CollectionMap implements Function {
    public static final String TAG = "Map";

    public static final String TYPE = "map";
    /**
     * Both lifecycle hooks only pass this instance to FunctionLifecycle; the class keeps no state
     * of its own.
     */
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
        final ImmutableCollection<?> collection = (ImmutableCollection<?>) arguments.get(0);
        final Closure closure = (Closure) arguments.get(1);

        return mapEach(closure, context, updatables, collection);
    }

    /**
     * Generic in T only so the wildcard collection from execute can be passed in; values are read
     * as Type.Any. An empty input gives an empty collection without calling the closure.
     */
    private static <T extends Type.Any> ImmutableCollection<Type.Any> mapEach(final Closure closure, final ExecutionContext context, final IUpdatables updatables, final ImmutableCollection<T> collection) {
        final ArrayList<Type.Any> newCollection = new ArrayList<>();
        for (Type.Any value: collection.getValues()) {
            // A null closure result is stored as is, so positions stay aligned: mapping [a, b]
            // gives [f(a), f(b)].
            newCollection.add(closure.execute(new DefinedFunctionArguments(value), context, updatables));
        }
        return new ImmutableCollection<>(newCollection);
    }
}
