/*
 * Clips each range of the wrapped schedule to an hour-based window measured from that range's
 * start or end. The same from and until are passed down to the child. Ranges that the clip
 * empties, or pushes wholly before from, are dropped. The clipping is done one child range at a
 * time as the cursor is pulled.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import io.attractions.scheduler.types.DateIncrement;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;
import io.attractions.scheduler.types.Schedulable;

import java.util.Objects;

/**
 * Each range of the child cut to a window: the window opens offsetHours after the range's start
 * (isStart) or end, and lasts limitHours. Ranges that share no time with their window are left
 * out.
 */
public class ScheduleLimit<T extends Schedulable<T, Period.Type>> extends Schedule<T> {

    private final Schedule<T> schedule;
    private final boolean isStart;
    private final int offsetHours;
    private final int limitHours;

    public ScheduleLimit(Schedule<T> schedule, boolean isStart, int offsetHours, int limitHours) {
        this.schedule = schedule;
        this.isStart = isStart;
        this.offsetHours = offsetHours;
        this.limitHours = limitHours;
    }

    private Range<T> limited(Range<T> range) {
        // Example with isStart, offsetHours 1 and limitHours 2: the range 10:00 to 18:00 gets the
        // window 11:00 to 13:00 and comes out as 11:00 to 13:00. With offsetHours 9 the window
        // starts at 19:00, after the range ends, and null is returned.
        T windowStart = (isStart ? range.getStart() : range.getEnd()).plus(new DateIncrement().setHour(offsetHours).build());
        T windowEnd = windowStart.plus(new DateIncrement().setHour(limitHours).build());
        T start = max(range.getStart(), windowStart);
        T end = min(range.getEnd(), windowEnd);
        if (start.compareTo(end) > 0) return null;
        try {
            return new Range<>(start, end);
        } catch (RangeOrderException e) {
            // A range the constructor rejects is treated like an empty window and dropped.
            return null;
        }
    }

    @Override
    protected Cursor<T> rangesFrom(final T from, T until) {
        final Cursor<T> ranges = schedule.rangesFrom(from, until);
        return () -> {
            Range<T> range;
            while ((range = ranges.next()) != null) {
                Range<T> limited = limited(range);
                // The child only promises an end not before from, but the clip can move the end
                // earlier, so the test is repeated on the clipped range.
                if (limited != null && limited.getEnd().compareTo(from) >= 0) return limited;
            }
            return null;
        };
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ScheduleLimit)) return false;
        ScheduleLimit<?> limit = (ScheduleLimit<?>) other;
        return schedule.equals(limit.schedule) && isStart == limit.isStart
                && offsetHours == limit.offsetHours && limitHours == limit.limitHours;
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedule, isStart, offsetHours, limitHours);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(schedule, flags);
        dest.writeByte((byte) (isStart ? 1 : 0));
        dest.writeInt(offsetHours);
        dest.writeInt(limitHours);
    }

    public static final Parcelable.Creator<ScheduleLimit> CREATOR = new Parcelable.Creator<ScheduleLimit>() {
        @Override
        @SuppressWarnings("unchecked")
        public ScheduleLimit createFromParcel(Parcel source) {
            Schedule schedule = source.readParcelable(Schedule.class.getClassLoader());
            boolean isStart = source.readByte() != 0;
            int offsetHours = source.readInt();
            // Fields are read back in the order writeToParcel writes them, so this final readInt
            // is limitHours.
            return new ScheduleLimit(schedule, isStart, offsetHours, source.readInt());
        }

        @Override
        public ScheduleLimit[] newArray(int size) {
            return new ScheduleLimit[size];
        }
    };
}
