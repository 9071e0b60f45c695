/*
 * Intersects child schedules lazily. Each child's ranges are first merged so that they neither
 * overlap nor touch. The children are then folded left to right through a two-cursor sweep: child
 * 0 with child 1, that result with child 2, and so on, all under the same from and until.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The time covered by every child at once. A null or empty list of children covers no time.
 */
public class ScheduleIntersection<T extends Comparable<? super T>> extends Schedule<T> {

    private final List<Schedule<T>> children;

    public ScheduleIntersection(List<Schedule<T>> children) {
        this.children = children;
    }

    @Override
    protected Cursor<T> rangesFrom(T from, T until) {
        if (children == null || children.isEmpty()) {
            // A cursor that answers null from its first call, so an intersection of nothing is
            // empty rather than all time.
            return () -> null;
        }
        Cursor<T> common = normalised(children.get(0), from, until);
        for (int i = 1; i < children.size(); i++) {
            common = intersected(common, normalised(children.get(i), from, until), until);
        }
        return common;
    }

    private static <T extends Comparable<? super T>> Cursor<T> normalised(Schedule<T> child, T from, T until) {
        // The sweep needs each side sorted and free of overlaps, which a single child on its own
        // need not be.
        return ScheduleUnion.merged(Collections.singletonList(child.rangesFrom(from, until)), until);
    }

    /**
     * The overlaps of two lists of ranges that are each in start order and do not overlap
     * within themselves.
     */
    private static <T extends Comparable<? super T>> Cursor<T> intersected(final Cursor<T> a, final Cursor<T> b, final T until) {
        return new Cursor<T>() {
            private Range<T> rangeA = a.next();
            private Range<T> rangeB = b.next();

            @Override
            public Range<T> next() {
                // Example: A = [1,5],[7,9] and B = [3,8] first give [3,5], and A moves on because
                // it ends first. They then give [7,8], and B moves on and runs out. After that the
                // cursor answers null.
                while (rangeA != null && rangeB != null) {
                    T start = max(rangeA.getStart(), rangeB.getStart());
                    T end = min(rangeA.getEnd(), rangeB.getEnd());
                    // Once the later start is past until, no overlap is needed; neither side
                    // moves, so later calls keep answering null.
                    if (until != null && start.compareTo(until) > 0) return null;
                    // The side that ends first can overlap nothing further on the other side, so
                    // it is the one dropped; on equal ends B moves on.
                    if (rangeA.getEnd().compareTo(rangeB.getEnd()) < 0) {
                        rangeA = a.next();
                    } else {
                        rangeB = b.next();
                    }
                    // Ranges that only touch give a single-point range whose start equals its end.
                    if (start.compareTo(end) <= 0) {
                        try {
                            return new Range<>(start, end);
                        } catch (RangeOrderException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return null;
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScheduleIntersection && Objects.equals(children, ((ScheduleIntersection<?>) other).children);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ScheduleUnion.writeChildren(dest, flags, children);
    }

    public static final Parcelable.Creator<ScheduleIntersection> CREATOR = new Parcelable.Creator<ScheduleIntersection>() {
        @Override
        @SuppressWarnings("unchecked")
        public ScheduleIntersection createFromParcel(Parcel source) {
            return new ScheduleIntersection(ScheduleUnion.readChildren(source));
        }

        @Override
        public ScheduleIntersection[] newArray(int size) {
            return new ScheduleIntersection[size];
        }
    };
}
