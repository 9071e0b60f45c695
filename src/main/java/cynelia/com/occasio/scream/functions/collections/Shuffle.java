/*
 * Reorders a collection in a way that depends only on its items and a shared seed, so the same
 * items with the same seed come back in the same order. Each item gets an integer key derived from
 * its hashCode, its occurrence count among items with that hash, and the seed from SeedSingleton.
 * The items are then sorted ascending by that key and unwrapped into a new collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Shuffle implements Function{
    public static final String TAG = "Shuffle";

    public static final String TYPE = "shuffle";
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
        final ImmutableCollection<?> itemsToShuffle = (ImmutableCollection<?>)arguments.get(0);
        return shuffle(itemsToShuffle);
    }

    private <AnyType extends Type.Any> ImmutableCollection<AnyType> shuffle(final ImmutableCollection<AnyType> itemsToShuffle) {
        final List<AnyType> itemsInCollection = itemsToShuffle.getValues();
        // Counts, per hash, how many items with that hash have been seen so far.
        final SparseIntArray hashToNumberOfItemsWithThatHash = new SparseIntArray();
        final List<AnyTypeWithSort<AnyType>> tempItems = new ArrayList<>();
        for (final AnyType item : itemsInCollection) {
            // Equal items get distinct sort keys through their occurrence count
            final int hashForItem = item.hashCode();
            // Random seeded with the hash gives a fixed value per hash, and adding the count of
            // earlier items with that hash makes repeats differ. Example: two items with hash h
            // get Random(h).nextInt() plus 0 and plus 1.
            int order = new Random(hashForItem).nextInt() + getFrequencyModifier(hashForItem, hashToNumberOfItemsWithThatHash);
            // The XOR with the seed, before seeding Random again, makes the final key change when
            // the seed changes while staying fixed for a given seed.
            int key = new Random(order ^ SeedSingleton.getInstance().getSeed()).nextInt();
            tempItems.add(new AnyTypeWithSort<>(item, key));
        }
        Collections.sort(tempItems, new Comparator<AnyTypeWithSort<AnyType>>() {
            @Override
            public int compare(final AnyTypeWithSort<AnyType> lhs, final AnyTypeWithSort<AnyType> rhs) {
                // Compares with relational tests instead of subtracting, which avoids int overflow
                // for keys of opposite sign. Equal keys compare as 0, and Collections.sort keeps
                // such items in input order.
                return AnyTypeWithSort.getOrder(lhs) > AnyTypeWithSort.getOrder(rhs) ? 1 : (AnyTypeWithSort.getOrder(rhs) > AnyTypeWithSort.getOrder(lhs) ? -1 : 0);
            }
        });
        final List<AnyType> returnItems = new ArrayList<>();
        for (final AnyTypeWithSort<AnyType> item : tempItems) {
            returnItems.add((AnyType) AnyTypeWithSort.getAnyType(item));
        }
        return new ImmutableCollection<>(returnItems);
    }

    /**
     * Returns how many items with this hash were seen before, then increments the stored count, so
     * the first occurrence gets 0.
     */
    private int getFrequencyModifier(final int key, final SparseIntArray hashToNumberOfItemsWithThatHash) {
        final int currentFrequencyValue = hashToNumberOfItemsWithThatHash.get(key, 0);
        hashToNumberOfItemsWithThatHash.put(key, currentFrequencyValue + 1);
        return currentFrequencyValue;
    }

    /**
     * Pairs an item with its computed sort key for the sort; the static accessors take the pair as
     * a raw type.
     */
    public static class AnyTypeWithSort<AnyType extends Type.Any> {
        public AnyTypeWithSort(final AnyType anyType, final int order) {
            this.anyType = anyType;
            this.order = order;
        }

        static Type.Any getAnyType(final AnyTypeWithSort anyTypeWithSort) {
            return anyTypeWithSort.anyType;
        }

        static int getOrder(final AnyTypeWithSort anyTypeWithSort) {
            return anyTypeWithSort.order;
        }

        private final AnyType anyType;
        private final int order;

    }
}
