/*
 * Represents a calendar date paired with a time of day by holding a DateType and a Time and
 * handing most work to them. Ordering checks the date first and uses the time only to break ties.
 * Equality and the four relational methods all go through compareTo, and hashing uses the
 * formatted "date time" string. Arithmetic writes the time part and then the date part into one
 * shared lenient GregorianCalendar, and reads the normalized fields back. Values convert to and
 * from Android parcels (date, then time), JavaScript objects with "date" and "time" properties,
 * and a single space-separated string.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import parcel.ParcelCodec;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import lombok.SneakyThrows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Implements both the project's Type.Comparable operators and java.lang.Comparable, and both rest
 * on the same compareTo.
 */
public class DateTimeType implements Type.Comparable, Comparable<DateTimeType>, Schedulable<DateTimeType, Period.Type> {

    /**
     * Both parts are final, so arithmetic and snapping always build a new instance instead of
     * changing this one.
     */
    public final DateType date;
    public final Time time;

    public DateTimeType(GregorianCalendar calendar) {
        date = new DateType(calendar);
        time = new Time(calendar);
    }

    public DateTimeType(DateType date, Time time) {
        this.date = date;
        this.time = time;
    }

    /**
     * clear() runs first so that fields not set below, such as milliseconds and the time zone
     * offset fields, start from zero rather than from the current clock; the month is passed
     * through unchanged in DateType's 0-based form.
     */
    public GregorianCalendar toGregorianCalendar() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.clear();
        gc.set(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond());
        return gc;
    }

    @Override
    public int describeContents() {
        // Returns the value TypeHashes computes for this instance, not a constant.
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The date is written before the time; CREATOR.createFromParcel reads them back in this
        // same order.
        ParcelCodec.write(dest, flags, date);
        ParcelCodec.write(dest, flags, time);
    }

    @Override
    public boolean lessThan(Type.Comparable other) {
        // Any argument that is not a DateTimeType makes this method and its three siblings return
        // false, so for such an argument lessThan and greaterOrEqual are both false.
        return other instanceof DateTimeType && compareTo((DateTimeType) other) < 0;
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable other) {
        return other instanceof DateTimeType && compareTo((DateTimeType) other) >= 0;
    }

    @Override
    public boolean greaterThan(Type.Comparable other) {
        return other instanceof DateTimeType && compareTo((DateTimeType) other) > 0;
    }

    @Override
    public boolean lessOrEqual(Type.Comparable other) {
        return other instanceof DateTimeType && compareTo((DateTimeType) other) <= 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTimeType && compareTo((DateTimeType) o) == 0;
    }

    @Override
    public int hashCode() {
        // Derived from the "date time" string, so the hash depends only on what the two parts
        // format to.
        return toDateTimeString().hashCode();
    }

    public String toDateTimeString() {
        // The single space between the parts is the separator that CREATOR.withPrimitive splits
        // on.
        return date.toFormattedString() + " " + time.toTimeString();
    }

    @Override
    public Collection getUnits() {
        // Offers every Period.Type, the date units and the time units together.
        return Arrays.asList(Period.Type.values());
    }

    @Override
    public DateTimeType snapToPeriod(Period period, DateTimeType offset) {
        // Date and time are snapped independently with the same period, each against the matching
        // part of the offset.
        DateType snappedDate = date.snapToPeriod(period, offset.date);
        Time snappedTime = time.snapToPeriod(period, offset.time);
        return new DateTimeType(snappedDate, snappedTime);
    }

    @Override
    public int compareTo(DateTimeType other) {
        // Dates decide first; only when the dates are equal does the time comparison matter.
        if (date.lessThan(other.date)) {
            return -1;
        } else if (date.greaterThan(other.date)) {
            return 1;
        } else if (date.equals(other.date)) {
            if (time.lessThan(other.time)) {
                return -1;
            } else if (time.greaterThan(other.time)) {
                return 1;
            } else {
                return time.equals(other.time) ? 0 : 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "DateTimeType(" + date + "," + time + ")";
    }

    @Override
    public DateTimeType plus(Period period) {
        // getInstance hands back the same calendar object on every call, so any field not set here
        // keeps its value from an earlier use; the time is applied before the date.
        GregorianCalendar calendar = LenientCalendar.getInstance().getCalendar();
        calendar = time.addTo(calendar, period);
        calendar = date.addPeriodTo(calendar, period);
        // Reading fields back forces the lenient calendar to normalize what was set, so
        // out-of-range values roll over into the next larger unit.
        DateType newDate = new DateType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Time newTime = new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return new DateTimeType(newDate, newTime);
    }

    @Override
    public DateTimeType withUnitValue(Period.Type unit, int value) {
        // Same shared-calendar sequence as plus, but only one named unit is replaced with value
        // instead of a period being added.
        GregorianCalendar calendar = LenientCalendar.getInstance().getCalendar();
        calendar = time.applyTo(calendar, unit, value);
        calendar = date.fillCalendar(calendar, unit, value);
        DateType newDate = new DateType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Time newTime = new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return new DateTimeType(newDate, newTime);
    }

    @Override
    public int getComponent(Period.Type unit) {
        // Year, Month and Day are answered by the date part, and every other unit is passed to the
        // time part.
        if (date.getUnits().contains(unit)) {
            return date.getComponent(unit);
        } else {
            return time.getComponent(unit);
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> properties = new HashMap<String, JavaScriptValue>();
        properties.put("time", time.createJavaScriptValue());
        properties.put("date", date.createJavaScriptValue());
        // Builds a JavaScript "DateTime" object whose "time" and "date" properties hold the nested
        // values of the two parts.
        return JavaScriptEnvironment.getInstance().createValue("DateTime", properties);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(toDateTimeString());
    }

    /**
     * Rebuilds instances from a parcel, a JavaScript value or a string primitive; each path
     * delegates to the CREATORs of DateType and Time.
     */
    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {

        @Override
        public DateTimeType createFromParcel(Parcel source) {
            // Java evaluates the arguments from left to right, so the date is read before the
            // time, matching writeToParcel.
            return new DateTimeType(
                    ParcelCodec.read(source, DateType.class),
                    ParcelCodec.read(source, Time.class)
            );
        }

        @Override
        public DateTimeType[] newArray(int size) {
            return new DateTimeType[size];
        }

        @Override
        public DateTimeType with(JavaScriptValue value) {
            // The property names "date" and "time" match the keys written by
            // createJavaScriptValue.
            DateType date = (DateType) DateType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(value, "date"));
            Time time = (Time) Time.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(value, "time"));

            return new DateTimeType(date, time);
        }

        @SneakyThrows
        @Override
        public DateTimeType withPrimitive(PrimitiveWrapper primitive) {
            // @SneakyThrows lets the checked primitive exceptions escape even though the method
            // does not declare them.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            // split drops trailing empty strings, so "X " yields one part and "X  Y" yields three;
            // both fail the length check below.
            String[] primitives = ((PrimitiveWrapper.String) primitive).getValue().split(" ");
            if (primitives.length != 2) {
                throw new CorruptPrimitive();
            }

            DateType date = (DateType) DateType.CREATOR.withPrimitive(new PrimitiveWrapper.String(primitives[0]));
            Time time = (Time) Time.CREATOR.withPrimitive(new PrimitiveWrapper.String(primitives[1]));
            return new DateTimeType(date, time);
        }

    };

    /**
     * Lazily created holder for one lenient GregorianCalendar that every caller shares and
     * mutates.
     */
    public static class LenientCalendar {

        private static LenientCalendar instance;

        private final GregorianCalendar calendar;

        private LenientCalendar() {
            this.calendar = new GregorianCalendar();
            // Leniency makes out-of-range fields roll over instead of throwing; for example, day
            // 32 becomes a day in the following month.
            calendar.setLenient(true);
        }

        public static LenientCalendar getInstance() {
            // The instance is created on the first call and reused on every later call.
            if (instance == null) {
                instance = new LenientCalendar();
            }
            return instance;
        }

        public GregorianCalendar getCalendar() {
            return calendar;
        }
    }
}
