/*
 * Merges the ranges of all children into one start-ordered list. It keeps the current first range
 * of each child's cursor, repeatedly takes the earliest, and absorbs every further range that
 * starts no later than the running end. ScheduleIntersection uses the same merge with one cursor,
 * along with the child parcelling helpers.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The time covered by any of the children; ranges that overlap or touch come out as one. A null
 * list of children covers no time.
 */
public class ScheduleUnion<T extends Comparable<? super T>> extends Schedule<T> {

    private final List<Schedule<T>> children;

    public ScheduleUnion(List<Schedule<T>> children) {
        this.children = children;
    }

    @Override
    protected Cursor<T> rangesFrom(T from, T until) {
        List<Cursor<T>> cursors = new ArrayList<>();
        if (children != null) {
            for (Schedule<T> child : children) {
                cursors.add(child.rangesFrom(from, until));
            }
        }
        return merged(cursors, until);
    }

    /**
     * Merges cursors that each list ranges in start order into one list, in start order, of
     * ranges that neither overlap nor touch.
     */
    static <T extends Comparable<? super T>> Cursor<T> merged(final List<Cursor<T>> cursors, final T until) {
        final List<Range<T>> heads = new ArrayList<>();
        for (Cursor<T> cursor : cursors) {
            // Each cursor is read once here, when the merged cursor is built; a null head marks a
            // cursor that has run out.
            heads.add(cursor.next());
        }
        return new Cursor<T>() {
            private int earliest() {
                int index = -1;
                for (int i = 0; i < heads.size(); i++) {
                    Range<T> head = heads.get(i);
                    // The strict comparison keeps the lowest index when starts are equal.
                    if (head != null && (index < 0 || head.getStart().compareTo(heads.get(index).getStart()) < 0)) {
                        index = i;
                    }
                }
                return index;
            }

            private Range<T> take(int index) {
                Range<T> range = heads.get(index);
                // Taking a head refills that slot from its own cursor, so heads holds each
                // cursor's next unread range.
                heads.set(index, cursors.get(index).next());
                return range;
            }

            @Override
            public Range<T> next() {
                int index = earliest();
                if (index < 0) return null;
                Range<T> first = take(index);
                T end = first.getEnd();
                // Because every cursor is in start order, the earliest head is the earliest of all
                // unread ranges. Example: heads [1,3], [3,4] and [6,8] give [1,4] first, since 3
                // is not after end 3 and touching ranges join, then [6,8].
                while ((index = earliest()) >= 0) {
                    Range<T> following = heads.get(index);
                    if (following.getStart().compareTo(end) > 0) break;
                    // A range starting after until is not absorbed, so the merged range stops
                    // growing there.
                    if (until != null && following.getStart().compareTo(until) > 0) break;
                    take(index);
                    end = max(end, following.getEnd());
                }
                try {
                    return new Range<>(first.getStart(), end);
                } catch (RangeOrderException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScheduleUnion && Objects.equals(children, ((ScheduleUnion<?>) other).children);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeChildren(dest, flags, children);
    }

    static void writeChildren(Parcel dest, int flags, List<? extends Schedule<?>> children) {
        // A count of -1 stands for a null list, which readChildren turns back into null, so a null
        // list and an empty one stay distinct after parcelling.
        dest.writeInt(children == null ? -1 : children.size());
        if (children != null) {
            for (Schedule<?> child : children) {
                dest.writeParcelable(child, flags);
            }
        }
    }

    static List readChildren(Parcel source) {
        int count = source.readInt();
        if (count < 0) return null;
        List<Schedule> children = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each child is read with the class loader of Schedule, in the order writeChildren
            // wrote them.
            children.add((Schedule) source.readParcelable(Schedule.class.getClassLoader()));
        }
        return children;
    }

    public static final Parcelable.Creator<ScheduleUnion> CREATOR = new Parcelable.Creator<ScheduleUnion>() {
        @Override
        @SuppressWarnings("unchecked")
        public ScheduleUnion createFromParcel(Parcel source) {
            return new ScheduleUnion(readChildren(source));
        }

        @Override
        public ScheduleUnion[] newArray(int size) {
            return new ScheduleUnion[size];
        }
    };
}
