/*
 * Removes duplicate values from a collection argument, keeping the first occurrence of each value
 * in the original order, and returns them as a new collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Unique implements Function {
    public static final String TAG = "Unique";
    public static final String TYPE = "unique";

    @Override
    public Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        // Argument 0 is the only input, so for example [a, b, a, c] becomes [a, b, c].
        final ImmutableCollection immutableCollection = arguments.get(0);

        // Break up the collection.
        final List<Type.Any> values = immutableCollection.getValues();

        // LinkedHashSet keeps the first occurrence of each value in its original position.
        // Equality follows Type.Any's equals and hashCode.
        final Set<Type.Any> uniqueValues = new LinkedHashSet<>(values);

        // The set is copied into an ArrayList so that the result is an ordered list wrapped in a
        // new ImmutableCollection.
        return new ImmutableCollection<>(new ArrayList<>(uniqueValues));
    }

}
