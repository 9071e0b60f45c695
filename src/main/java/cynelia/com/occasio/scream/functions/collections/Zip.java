/*
 * Combines any number of collection arguments position by position into a collection of tuples,
 * each tuple itself an ImmutableCollection. A first pass casts every argument to a collection and
 * finds the longest length. A second pass builds one tuple per index up to that length, filling
 * positions past a shorter collection's end with null.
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
import java.util.List;

public class Zip implements Function {
    public static final String TYPE = "zip";

    @Override
    public Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        List<ImmutableCollection<? extends Type.Any>> collections = new ArrayList<>();
        int maxCount = 0;
        // Each argument is cast to ImmutableCollection, so an argument that is not a collection
        // throws a ClassCastException here.
        for (Type.Any collection : arguments) {
            final ImmutableCollection<? extends Type.Any> currentCollection = (ImmutableCollection) collection;
            int count = currentCollection.getCount();
            if (count > maxCount) {
                maxCount = count;
            }
            collections.add(currentCollection);
        }

        List<ImmutableCollection<? extends Type.Any>> zippedCollections = new ArrayList<>();
        // For [1, 2, 3] and [a] the result is [[1, a], [2, null], [3, null]]. With no arguments
        // maxCount stays 0 and the result is empty.
        for (int index = 0; index < maxCount; index++) {
            List<Type.Any> zippedValues = new ArrayList<>();
            for (int collectionIndex = 0; collectionIndex < collections.size(); collectionIndex++) {
                ImmutableCollection currentCollection = collections.get(collectionIndex);
                Type.Any currentValue = null;
                if (index < currentCollection.getCount()) {
                    currentValue = currentCollection.getValue(index);
                }
                zippedValues.add(currentValue);
            }
            zippedCollections.add(new ImmutableCollection<>(zippedValues));
        }
        return new ImmutableCollection<>(zippedCollections);
    }

}
