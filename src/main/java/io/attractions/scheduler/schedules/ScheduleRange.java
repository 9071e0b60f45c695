/*
 * Wraps a single fixed range as a schedule, handing it out at most once per cursor and comparing,
 * hashing and parcelling through the range itself.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.Range;

/**
 * One range.
 */
public class ScheduleRange<T extends Comparable<? super T>> extends Schedule<T> {

    private final Range<T> range;

    public ScheduleRange(Range<T> range) {
        this.range = range;
    }

    @Override
    protected Cursor<T> rangesFrom(final T from, T until) {
        return new Cursor<T>() {
            private boolean given = false;

            @Override
            public Range<T> next() {
                // The given flag limits each cursor to one answer; a new cursor from another
                // rangesFrom call starts afresh.
                if (given) return null;
                given = true;
                // A range that ends before from is left out. Until is not checked, which Schedule
                // allows because ranges starting after until only need not be listed.
                return range.getEnd().compareTo(from) >= 0 ? range : null;
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScheduleRange && range.equals(((ScheduleRange<?>) other).range);
    }

    @Override
    public int hashCode() {
        return range.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(range, flags);
    }

    public static final Parcelable.Creator<ScheduleRange> CREATOR = new Parcelable.Creator<ScheduleRange>() {
        @Override
        @SuppressWarnings("unchecked")
        public ScheduleRange createFromParcel(Parcel source) {
            return new ScheduleRange((Range) source.readParcelable(Range.class.getClassLoader()));
        }

        @Override
        public ScheduleRange[] newArray(int size) {
            return new ScheduleRange[size];
        }
    };
}
