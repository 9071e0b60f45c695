/*
 * Sorts a collection by a key that a script closure computes for each element. execute takes the
 * collection and the closure, and sortList first runs getSortPairs to evaluate the closure once
 * per element into a map. sort then orders the list with a comparator that only looks keys up in
 * that map. Elements with no usable key sort first, and elements whose keys compare neither less
 * nor greater keep their input order.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Sort implements Function {

    /**
     * Runs the closure once per element and caches the result, so the comparator never re-runs it.
     * Elements whose result is null or not a Type.Comparable get no entry. Equal elements share
     * one HashMap key, so the last result wins.
     */
    private static <A extends Type.Any> HashMap<A, Type.Comparable> getSortPairs(List<A> values, Closure closure, ExecutionContext executionContext, IUpdatables updatables) {
        HashMap<A, Type.Comparable> comparables = new HashMap<>();
        for (A value : values){
            Type.Any comparableType = closure.execute(new DefinedFunctionArguments(value), executionContext, updatables);
            if (comparableType != null && comparableType instanceof Type.Comparable) {
                Type.Comparable comparable = (Type.Comparable) comparableType;
                comparables.put(value, comparable);
            }
        }
        return comparables;
    }

    private static <A extends Type.Any> void sort(List<A> values, final HashMap<A, Type.Comparable> sortPairs) {
        // Collections.sort is stable, so elements that compare as 0, including all keyless ones,
        // stay in their input order. For keys b→2 and a→1, and c with no key, the result is c, a,
        // b.
        Collections.sort(values, new Comparator<A>() {
            @Override
            public int compare(A lhs, A rhs) {
                Type.Comparable lhsComparable = sortPairs.get(lhs);
                Type.Comparable rhsComparable = sortPairs.get(rhs);
                // The three null checks must come before lessThan, because lessThan is called on
                // lhsComparable.
                if (lhsComparable == null && rhsComparable != null) {
                    return -1;
                    // nil is at start
                }
                else if (lhsComparable != null && rhsComparable == null) {
                    return 1;
                    // nil is at start
                }
                else if (lhsComparable == null && rhsComparable == null) {
                    return 0;
                    // equal
                }
                // Keys are compared only through lessThan and greaterThan, and when neither holds
                // the pair counts as equal.
                if (lhsComparable.lessThan(rhsComparable)) {
                    return -1;
                }
                else if (lhsComparable.greaterThan(rhsComparable)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    private static <A extends Type.Any> void sortList(List<A> values, Closure closure, ExecutionContext executionContext, IUpdatables updatables) {
        sort(values, getSortPairs(values, closure, executionContext, updatables));
    }

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        // Argument 0 is the collection and argument 1 is the closure that maps one element to its
        // sort key.
        ImmutableCollection entered = arguments.get(0);
        final Closure closure = arguments.get(1);

        // Break up the collection.
        List<Type.Any> values = entered.getValues();

        // The list from getValues is sorted in place and then wrapped in a new
        // ImmutableCollection.
        sortList(values, closure, executionContext, updatables);

        return new ImmutableCollection<>(values);
    }

    public static final String TAG = "Sort";
    public static final String TYPE = "sort";

}
