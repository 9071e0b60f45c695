/*
 * Holds two ordered ends that must satisfy start <= end, which the constructor checks once. It
 * passes the two ends through a Parcel as Parcelables. Reading a parcel rebuilds the range through
 * the same constructor, so the order rule is checked again.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A closed span from start to end; a range may have no length (start equal to end). Its parcel
 * form is the two ends, each as a Parcelable.
 */
public class Range<T extends Comparable<? super T>> implements Parcelable {

    private final T start;
    private final T end;

    public Range(T start, T end) throws RangeOrderException {
        if (end.compareTo(start) < 0) {
            throw new RangeOrderException(start, end);
        }
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Range)) return false;
        Range<?> range = (Range<?>) other;
        return Objects.equals(start, range.start) && Objects.equals(end, range.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return "Range[" + start + " - " + end + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cast means T must also implement Parcelable, or writing fails with a
        // ClassCastException.
        dest.writeParcelable((Parcelable) start, flags);
        dest.writeParcelable((Parcelable) end, flags);
    }

    public static final Parcelable.Creator<Range> CREATOR = new Parcelable.Creator<Range>() {
        @Override
        @SuppressWarnings("unchecked")
        public Range createFromParcel(Parcel source) {
            // Both ends are loaded with Range's class loader and must be read in the order they
            // were written, start and then end.
            Comparable start = source.readParcelable(Range.class.getClassLoader());
            Comparable end = source.readParcelable(Range.class.getClassLoader());
            try {
                return new Range(start, end);
            } catch (RangeOrderException e) {
                // createFromParcel cannot throw a checked exception, so a parcel whose ends are
                // out of order surfaces as an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }
    };
}
