/*
 * Wraps a scheduler Range whose start and end are DateTimeType values, and makes it comparable,
 * parcelable and exportable as a string primitive. The greater-than checks compare the two ranges'
 * ends and the less-than checks compare their starts, each using DateTimeType's own ordering.
 * Parcel reading and writing both go through ParcelCodec, which reads the value back as
 * Range.class. Equality and hashing use the Range.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import parcel.ParcelCodec;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;

import io.attractions.scheduler.types.Range;

public class DateTimeRange implements Type.Comparable {
    public static Parcelable.Creator<DateTimeRange> CREATOR=new Parcelable.Creator<DateTimeRange>() {
        @Override
        public DateTimeRange createFromParcel(Parcel parcel) {
            // Reads the Range that writeToParcel stored with ParcelCodec.write.
            return new DateTimeRange(ParcelCodec.read(parcel,Range.class));
        }

        @Override
        public DateTimeRange[] newArray(int size) {
            return new DateTimeRange[size];
        }
    };
    private final Range range;

    public DateTimeRange(Range range) {
        this.range = range;
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Casts both endpoints to DateTimeType and joins their date-time strings with a hyphen,
        // start first, then end.
        PrimitiveWrapper.String string = new PrimitiveWrapper.String(((DateTimeType) this.range.getStart()).toDateTimeString() + "-" + ((DateTimeType) this.range.getEnd()).toDateTimeString());
        return string;
    }

    public Range getRange() {
        return this.range;
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable type$Comparable) {
        // Orders by end only: this range is greater or equal when its end is at or after the other
        // range's end, whatever the starts are.
        return (type$Comparable instanceof DateTimeRange) && ((DateTimeType) this.range.getEnd()).greaterOrEqual((Type.Comparable) ((DateTimeRange) type$Comparable).range.getEnd());
    }

    @Override
    public boolean greaterThan(Type.Comparable type$Comparable) {
        return (type$Comparable instanceof DateTimeRange) && ((DateTimeType) this.range.getEnd()).greaterThan((Type.Comparable) ((DateTimeRange) type$Comparable).range.getEnd());
    }

    @Override
    public boolean lessOrEqual(Type.Comparable type$Comparable) {
        // Orders by start only: this range is less or equal when its start is at or before the
        // other range's start, whatever the ends are.
        return (type$Comparable instanceof DateTimeRange) && ((DateTimeType) this.range.getStart()).lessOrEqual((Type.Comparable) ((DateTimeRange) type$Comparable).range.getStart());
    }

    @Override
    public boolean lessThan(Type.Comparable type$Comparable) {
        return (type$Comparable instanceof DateTimeRange) && ((DateTimeType) this.range.getStart()).lessThan((Type.Comparable) ((DateTimeRange) type$Comparable).range.getStart());
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the wrapped Ranges are equal by Range.equals.
        return (obj instanceof DateTimeRange) && this.range.equals(((DateTimeRange) obj).range);
    }

    @Override
    public int hashCode() {
        // A null range hashes to 0.
        if (this.range == null) {
            return 0;
        }
        return this.range.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written through ParcelCodec so that createFromParcel can read it back as a Range.
        ParcelCodec.write(parcel,flags,this.range);
    }
}
