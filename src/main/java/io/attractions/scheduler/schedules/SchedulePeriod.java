package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

/**
 * A range that repeats: the k-th one (k = 0, 1, 2 ...) starts at offset plus k periods. It lasts
 * rangeLength, after which each unit rangeEnd sets is set on its end (so {"hour":17} ends it at
 * 17 o'clock). An occurrence whose end would lie before its start is left out. With an empty
 * period the range happens once.
 */
public class SchedulePeriod<T extends Schedulable<T, Period.Type>> extends Schedule<T> {

    private final T offset;
    private final GenericPeriod period;
    private final GenericPeriod rangeLength;
    private final GenericPeriod rangeEnd;

    public SchedulePeriod(T offset, GenericPeriod period, GenericPeriod rangeLength, GenericPeriod rangeEnd) {
        this.offset = offset;
        this.period = period;
        this.rangeLength = rangeLength;
        this.rangeEnd = rangeEnd;
    }

    private T occurrence(long k) {
        return k == 0 ? offset : offset.plus(period.times((int) k));
    }

    /** The k-th range, or null when its end would lie before its start. */
    private Range<T> rangeAt(long k) {
        T start = occurrence(k);
        T end = start.plus(rangeLength);
        for (Period.Type unit : rangeEnd.getUnits()) {
            end = end.withUnitValue(unit, rangeEnd.getComponent(unit));
        }
        try {
            return new Range<>(start, end);
        } catch (RangeOrderException e) {
            return null;
        }
    }

    /** The last k whose occurrence is not after the point; 0 when even the first is after it. */
    private long lastOccurrenceAtOrBefore(T point) {
        if (period.isEmpty() || occurrence(0).compareTo(point) > 0) return 0;
        long low = 0, high = 1;
        while (high < Integer.MAX_VALUE && occurrence(high).compareTo(point) <= 0) {
            low = high;
            high = Math.min(high * 2, Integer.MAX_VALUE);
        }
        while (high - low > 1) {
            long middle = (low + high) / 2;
            if (occurrence(middle).compareTo(point) <= 0) low = middle;
            else high = middle;
        }
        return low;
    }

    @Override
    protected Cursor<T> rangesFrom(final T from, final T until) {
        long first = lastOccurrenceAtOrBefore(from);
        // Ranges longer than a period may still be going on from earlier occurrences.
        while (first > 0) {
            Range<T> earlier = rangeAt(first - 1);
            if (earlier == null || earlier.getEnd().compareTo(from) < 0) break;
            first--;
        }
        final long start = first;
        return new Cursor<T>() {
            private long k = start;

            @Override
            public Range<T> next() {
                while (k < Integer.MAX_VALUE && (k == 0 || !period.isEmpty())) {
                    T occurrenceStart = occurrence(k);
                    if (until != null && occurrenceStart.compareTo(until) > 0) return null;
                    Range<T> range = rangeAt(k++);
                    if (range != null && range.getEnd().compareTo(from) >= 0) return range;
                }
                return null;
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SchedulePeriod)) return false;
        SchedulePeriod<?> schedule = (SchedulePeriod<?>) other;
        return offset.equals(schedule.offset) && period.equals(schedule.period)
                && rangeLength.equals(schedule.rangeLength) && rangeEnd.equals(schedule.rangeEnd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, period, rangeLength, rangeEnd);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((Parcelable) offset, flags);
        dest.writeParcelable(period, flags);
        dest.writeParcelable(rangeLength, flags);
        dest.writeParcelable(rangeEnd, flags);
    }

    public static final Parcelable.Creator<SchedulePeriod> CREATOR = new Parcelable.Creator<SchedulePeriod>() {
        @Override
        @SuppressWarnings("unchecked")
        public SchedulePeriod createFromParcel(Parcel source) {
            ClassLoader loader = SchedulePeriod.class.getClassLoader();
            Schedulable offset = source.readParcelable(loader);
            GenericPeriod period = source.readParcelable(loader);
            GenericPeriod rangeLength = source.readParcelable(loader);
            GenericPeriod rangeEnd = source.readParcelable(loader);
            return new SchedulePeriod(offset, period, rangeLength, rangeEnd);
        }

        @Override
        public SchedulePeriod[] newArray(int size) {
            return new SchedulePeriod[size];
        }
    };
}
