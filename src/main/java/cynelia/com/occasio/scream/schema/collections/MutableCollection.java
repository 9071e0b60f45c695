/*
 * Adds protected mutators to BaseCollection that act in place on the inherited mValues. setAll
 * rewrites the contents only when they differ and reports whether it did, and subclasses use that
 * result to decide whether to save or notify.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;

import java.util.Collection;

public abstract class MutableCollection<T extends Type.Any> extends BaseCollection<T> {
    /**
     * A null argument counts as different.
     */
    private boolean contentEquals(Collection<T> other) {
        return other != null && mValues.equals(other);
    }

    protected MutableCollection() {
        super();
    }

    protected MutableCollection(Collection<T> values) {
        super(values);
    }

    protected boolean add(T r) {
        return mValues.add(r);
    }

    protected boolean addAll(Collection<T> r) {
        return mValues.addAll(r);
    }

    protected boolean setAll(Collection<T> r) {
        // When the contents are equal, nothing is touched and false is returned.
        boolean changed = !contentEquals(r);
        if (changed) {
            // Clears and refills the same list instead of replacing it.
            mValues.clear();
            mValues.addAll(r);
        }
        return changed;
    }
}
