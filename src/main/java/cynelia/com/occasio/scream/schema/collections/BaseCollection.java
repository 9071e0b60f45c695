package cynelia.com.occasio.scream.schema.collections;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract base class representing a list of values.
 */
public abstract class BaseCollection<T extends Type.Any> {
    // List of the values for this collection.
    protected final List<T> mValues;

    // Constructor initializing an empty collection.
    protected BaseCollection() {
        this.mValues = new ArrayList<T>();
    }

    // Constructor initializing the collection with the provided values.
    protected BaseCollection(Collection<T> values) {
        // Copies the given values, so later changes to the source collection do not show here.
        this.mValues = new ArrayList<T>(values);
    }

    // Determines if two instances have the same content.
    protected boolean contentEquals(BaseCollection<T> object) {
        return (object != null) && this.mValues.equals(object.mValues);
    }

    // Retrieves the count of values in this collection.
    public int getCount() {
        return this.mValues.size();
    }

    // Retrieves the value at the specified index.
    public T getValue(int position) {
        return this.mValues.get(position);
    }

    // Retrieves all the values in this collection.
    public List<T> getValues() {
        // Returns a copy, so callers can add or remove items without changing this collection,
        // though the elements themselves are shared.
        return new ArrayList<T>(this.mValues);
    }

    // Generates a hash code for this instance.
    @Override
    public int hashCode() {
        // Matches contentEquals: same values in the same order give the same hash.
        return this.mValues.hashCode();
    }

    // Removes the value at the specified index.
    public T remove(int position) {
        // Later values shift down one index; an out-of-range position throws.
        return this.mValues.remove(position);
    }

    // Generates a string representation of this instance.
    @NonNull
    @Override
    public String toString() {
        return this.mValues.toString();
    }
}
