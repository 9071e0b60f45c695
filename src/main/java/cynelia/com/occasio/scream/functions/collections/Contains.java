/*
 * Reports whether a collection holds a given item, returning a Bool. The item at position 1 is
 * optional, so a missing argument searches for a null entry. Otherwise entries are compared with
 * equals, and the scan stops at the first match.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.List;

public class Contains implements Function {
    public static final String TAG = "Contains";

    public static final String TYPE = "contains";
    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final Bool execute(@NonNull final IFunctionArguments arguments, @NonNull final ExecutionContext context, @NonNull final IUpdatables updatables) {
        final ImmutableCollection collection = (ImmutableCollection)arguments.get(0);
        // getOptional lets this be null, and a null item is then matched only against null
        // entries.
        final Type.Any itemAsAny = arguments.getOptional(1);
        for (final Type.Any item : (List<Type.Any>)collection.getValues()) {
            // Null matches only null, and equals is only reached when both sides are non-null, so
            // it is never called with null. Example: searching [x, null] with no item gives true
            // on the second entry.
            if (itemAsAny == null && item == null) {
                return new Bool(true);
            }
            else if (item != null && itemAsAny != null) {
                boolean equals = item.equals(itemAsAny);
                if (equals) {
                    return new Bool(equals);
                }
            }
        }
        // Reached for an empty collection or when no entry matched.
        return new Bool(false);
    }

    private static final String INCORRECT_ARGS_MESSAGE = "expected instanceof Collection, got: ";
}
