package io.attractions.scheduler.schedules;

import android.os.Parcelable;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.Iterator;

/**
 * A set of ranges in time. Each kind lists its ranges in order of their start, from a point on;
 * queries pick the ones they match.
 */
public abstract class Schedule<T extends Comparable<? super T>> implements Parcelable {

    /**
     * Steps through ranges; next() answers null once there are no more.
     */
    public interface Cursor<T extends Comparable<? super T>> {
        Range<T> next();
    }

    /**
     * The ranges whose end is not before from, in order of their start. A range starting after
     * until (when until is not null) need not be listed.
     */
    protected abstract Cursor<T> rangesFrom(T from, T until);

    /**
     * The ranges the query matches, in order of their start; next() answers null at the end.
     */
    public Cursor<T> iterate(final RangeQuery<T> query) {
        final Cursor<T> ranges = rangesFrom(query.getStart(), query.getEnd());
        return new Cursor<T>() {
            private boolean done = false;

            @Override
            public Range<T> next() {
                while (!done) {
                    Range<T> range = ranges.next();
                    if (range == null || query.isPast(range)) {
                        done = true;
                    } else if (query.matches(range)) {
                        return range;
                    }
                }
                return null;
            }
        };
    }

    /**
     * The same ranges as iterate, as an Iterator; next() answers null when there is nothing more.
     */
    public Iterator<Range<T>> query(RangeQuery<T> query) {
        final Cursor<T> cursor = iterate(query);
        return new Iterator<Range<T>>() {
            private Range<T> nextRange = cursor.next();

            @Override
            public boolean hasNext() {
                return nextRange != null;
            }

            @Override
            public Range<T> next() {
                Range<T> range = nextRange;
                nextRange = cursor.next();
                return range;
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static <T extends Comparable<? super T>> T max(T a, T b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    static <T extends Comparable<? super T>> T min(T a, T b) {
        return a.compareTo(b) <= 0 ? a : b;
    }
}
