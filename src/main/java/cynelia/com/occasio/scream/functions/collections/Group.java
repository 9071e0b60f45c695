/*
 * Splits a collection into groups by a key that a closure computes for each item. The first loop
 * calls the closure once per item and appends the item to the list for its key. The second loop
 * turns each key and its list into a Struct with fields Group and Members. The returned collection
 * holds those Structs, one per distinct key.
 */
package cynelia.com.occasio.scream.functions.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group implements Function {
    public static final String TYPE = "group";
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
        // Raw type, so the values are cast to List<Type.Any> in the loop below.
        final ImmutableCollection collection;
        collection = (ImmutableCollection)arguments.get(0);
        final Closure keyFunctionClosure = (Closure)arguments.get(1);
        // Keys are compared with Type.Any equals and hashCode, so equal keys share one group.
        // HashMap allows a null key, so null forms its own group. Example: keys a, b, a for items
        // 1, 2, 3 give {a: [1, 3]} and {b: [2]}.
        final Map<Type.Any, List<Type.Any>> groupToItemsMap = new HashMap<>();
        // A new argument object is built for each item; the variable only holds the current one.
        DefinedFunctionArguments closureArguments;
        for (final Type.Any item: (List<Type.Any>)collection.getValues()) {
            closureArguments = new DefinedFunctionArguments(item);
            final Type.Any groupKey = keyFunctionClosure.execute(closureArguments, context, updatables);
            // Testing containsKey, rather than checking get for null, keeps the test correct for a
            // null key too.
            if (groupToItemsMap.containsKey(groupKey)) {
                groupToItemsMap.get(groupKey).add(item);
            } else {
                final List<Type.Any> newGroup = new ArrayList<>();
                newGroup.add(item);
                groupToItemsMap.put(groupKey, newGroup);
            }
        }
        final List<Struct> resultingCollection = new ArrayList<>();
        // Groups come out in HashMap iteration order, which need not match the order in which keys
        // first appeared; within each group, members keep input order.
        for (final Type.Any groupKey : groupToItemsMap.keySet()) {
            final Map<String, Type.Any> resultGroup = new HashMap<>();
            // Group holds the key exactly as the closure returned it, and Members wraps the list
            // of items that share that key.
            resultGroup.put("Group", groupKey);
            resultGroup.put("Members", new ImmutableCollection<>(groupToItemsMap.get(groupKey)));
            resultingCollection.add(new Struct(resultGroup));
        }
        return new ImmutableCollection<>(resultingCollection);
    }
}
