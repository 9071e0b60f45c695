/*
 * Keeps only the values of a collection for which a closure returns Bool true. execute reads the
 * collection and closure from positions 0 and 1 and passes them to filter. filter walks the values
 * once, calls the closure with each value as its single argument, and drops rejected values
 * through the iterator. Any result that is null or not a Bool is logged as an error and counts as
 * false.
 */
package cynelia.com.occasio.scream.functions.collections;

import android.util.Log;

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

import java.util.Collection;
import java.util.Iterator;

public class Filter implements Function {
    public static final String TAG = "Filter";

    public static final String TYPE = "filter";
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

        return filter(collection, closure, context, updatables);
    }

    /**
     * The returned collection wraps the same Collection object that getValues returned, after
     * removal, so it keeps the input order with rejected values taken out. Example: values 1, 2, 3
     * with a closure that is true for odd numbers leave 1 and 3.
     */
    private static <T extends Type.Any> ImmutableCollection<T> filter(final ImmutableCollection<T> collection, final Closure closure, final ExecutionContext context, final IUpdatables updatables) {
        final Collection<T> valuesOfCollection = collection.getValues();
        final Iterator<T> it = valuesOfCollection.iterator();
        while(it.hasNext()) {
            final T value = it.next();
            // execute closure
            final boolean isEquals;
            final Type.Any result = closure.execute(new DefinedFunctionArguments(value), context, updatables);
            if (result == null || !(result instanceof Bool)) {
                Log.e(TAG, "Filter not returning a Boolean");
                isEquals = false;
            } else {
                // Only a Bool reaches this branch, so its value alone decides whether the element
                // stays.
                isEquals= ((Bool) result).getValue();
            }
            if (!isEquals) {
                // Removing through the iterator, not through the collection, keeps the ongoing
                // iteration valid.
                it.remove(); // remove if the check is false
            }
        }
        return new ImmutableCollection<>(valuesOfCollection);
    }
}
