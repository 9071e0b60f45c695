/*
 * Flattens one level of nesting. Each value that is itself an ImmutableCollection is replaced in
 * place by its own values, and every other value is copied unchanged. Deeper nesting stays as it
 * is, so [1, [2, [3]]] becomes [1, 2, [3]].
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.ArrayList;
import java.util.List;

public class Flatten implements Function {
    public static final String TAG = "Flatten";

    public static final String TYPE = "flatten";
    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final ImmutableCollection execute(@NonNull final IFunctionArguments arguments, @NonNull final ExecutionContext context, @NonNull final IUpdatables updatables) {
        final ImmutableCollection<?> collection = (ImmutableCollection<?>)arguments.get(0);
        final List<Type.Any> flattenedCollection = new ArrayList<>();
        for (final Type.Any item: collection.getValues()) {
            // null is not an instance of any type, so null entries take the else branch and are
            // kept.
            if (item instanceof ImmutableCollection<?>) {
                // Inner values are added in their own order at the position of the nested
                // collection, which preserves the overall order.
                flattenedCollection.addAll(((ImmutableCollection<?>) item).getValues());
            } else {
                flattenedCollection.add(item);
            }
        }
        return new ImmutableCollection<>(flattenedCollection);
    }
}
