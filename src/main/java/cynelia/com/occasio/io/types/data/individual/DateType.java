/*
 * Represents a calendar date as a year, a 0-based month (0 to 11, the java.util.Calendar
 * convention) and a day of the month. Parcels carry the stored fields as they are, in year, month,
 * day order. The formatted string and the JavaScript object convert the month between Java
 * numbering and the numbering MonthConverter calls JODA. Ordering compares the year, then the
 * month, then the day. Addition and unit replacement go through a lenient GregorianCalendar, which
 * normalizes sums that overflow. snapToPeriod uses java.time to step whole periods from this date
 * toward an offset date.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import helpers.MonthConverter;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import lombok.SneakyThrows;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class DateType implements Type.Comparable, Schedulable<DateType, Period.Type> {


    /**
     * month is stored 0-based; withPrimitive rejects values outside 0 to 11, and snapToPeriod adds
     * 1 before calling LocalDate.of.
     */
    private final int day, month, year;

    public DateType(GregorianCalendar calendar) {
        // Calendar.MONTH is already 0-based, so it is stored as read.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DateType(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public GregorianCalendar toGregorianCalendar() {
        GregorianCalendar gc = new GregorianCalendar();
        // Only year, month and day are set on a calendar created at the current instant, so its
        // hour, minute, second and millisecond fields keep the clock's values.
        gc.set(year, month, day);
        return gc;
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order year, month, day must match the read order in CREATOR.createFromParcel.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    @Override
    public boolean lessThan(Type.Comparable other) {
        return other instanceof DateType && compareTo((DateType) other) < 0;
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable other) {
        return other instanceof DateType && compareTo((DateType) other) >= 0;
    }

    @Override
    public boolean greaterThan(Type.Comparable other) {
        return other instanceof DateType && compareTo((DateType) other) > 0;
    }

    @Override
    public boolean lessOrEqual(Type.Comparable other) {
        return other instanceof DateType && compareTo((DateType) other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {

        @Override
        public DateType createFromParcel(Parcel source) {
            // The arguments are evaluated from left to right, so the three reads land on year,
            // month and day in the order they were written.
            return new DateType(source.readInt(),
                    source.readInt(),
                    source.readInt());
        }

        @Override
        public DateType[] newArray(int size) {
            return new DateType[size];
        }

        @Override
        public DateType with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A missing or non-numeric property surfaces as one of the caught runtime
                // exceptions and is rethrown as InvalidPrimitive.
                int theYear = JavaScriptUtils.getNumber(value, "years").intValue();
                // The "months" property holds a month in JODA numbering; monthOf converts it to
                // the stored Java form.
                int theMonth = (int) JavaScriptUtils.getProperty(value, "months", null, numericMonth -> monthOf(numericMonth));
                int theDay = JavaScriptUtils.getNumber(value, "days").intValue();
                return new DateType(theYear,theMonth, theDay);
            } catch (ClassCastException | NullPointerException| IndexOutOfBoundsException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }

        }

        private Integer monthOf(JavaScriptValue numericMonth){
            return MonthConverter.JODA_MONTH.toJavaMonth(numericMonth.asNumber().intValue());
        }

        @SneakyThrows
        @Override
        public DateType withPrimitive(PrimitiveWrapper primitive) {
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            // The input must split into exactly three parts on "-", so a string with an extra
            // dash, including a leading minus sign on the year, is reported as corrupt.
            String[] primitives = ((PrimitiveWrapper.String) primitive).getValue().split("-");
            if (primitives.length != 3) {
                throw new CorruptPrimitive();
            }
            int year, month, day;
            try {
                year = Integer.parseInt(primitives[0]);
                // The month text is converted from JODA to Java numbering before the range check
                // below.
                month = MonthConverter.JODA_MONTH.toJavaMonth(Integer.parseInt(primitives[1]));
                day = Integer.parseInt(primitives[2]);
            } catch (NumberFormatException e) {
                throw new CorruptPrimitive(e);
            }
            if (month < 0 || month > 11) {
                throw new CorruptPrimitive();
            }

            // Check we have a valid date
            DateFormat fmt = new SimpleDateFormat("yy-MM-dd");
            // With leniency turned off, parse rejects field values that do not fit a real calendar
            // date instead of rolling them over.
            fmt.setLenient(false);
            try {
                fmt.parse(((PrimitiveWrapper.String) primitive).getValue());
            } catch (ParseException ex) {
                throw new CorruptPrimitive(ex);
            }

            return new DateType(year, month, day);
        }

    };

    @Override
    public boolean equals(Object o) {
        return o instanceof DateType && compareTo((DateType) o) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that compareTo, and therefore equals, examines, so dates
        // that are equal get equal hashes.
        return Objects.hash(year, month, day);
    }

    public String toFormattedString() {
        // The year is zero-padded to four digits and the month and day to two each; the month is
        // written in JODA numbering, and withPrimitive reverses this.
        return String.format("%1$04d-%2$02d-%3$02d", year, MonthConverter.JAVA_MONTH.toJodaMonth(month), day);
    }

    @Override
    public Collection getUnits() {
        return Arrays.asList(Period.Type.Year, Period.Type.Month, Period.Type.Day);
    }

    /**
     * Moves this date forward or back by whole periods toward offset, landing on the last step
     * that falls strictly before offset.
     */
    @Override
    public DateType snapToPeriod(Period period, DateType offset) {
        // The same date needs no snapping.
        if (this.equals(offset)) {
            return offset;
        }

        // Adds up the period's year, month and day components; any other units in the period are
        // ignored here.
        int yearPeriod = 0, monthPeriod = 0, dayPeriod = 0;
        if (period != null) {
            for (Period.Type unit : (Collection<Period.Type>) period.getUnits()) {
                switch (unit) {
                    case Year:
                        yearPeriod += period.getComponent(Period.Type.Year);
                        continue;
                    case Month:
                        monthPeriod += period.getComponent(Period.Type.Month);
                        continue;
                    case Day:
                        dayPeriod += period.getComponent(Period.Type.Day);
                        continue;
                }
            }
        }

        // getMonth() is 0-based and LocalDate months are 1-based, hence the +1.
        LocalDate baseLine = LocalDate.of(getYear(), getMonth()+1, getDay());
        LocalDate offsetLine = LocalDate.of(offset.getYear(), offset.getMonth()+1, offset.getDay());

        // Floor division rounds down. When the offset is earlier, the count is negative,
        // for example floorDiv(-10, 7) = -2.
        Long periodCount = 0L;
        // Only the first positive total counts, with year ahead of month and month ahead of day.
        // Example with a 7-day period: base day 1 and offset day 15 give 14 days, floorDiv gives
        // 2, and the step reaches day 15, which is not before the offset, so it steps back to day
        // 8.
        if(yearPeriod > 0){
            periodCount = Math.floorDiv(ChronoUnit.YEARS.between(baseLine, offsetLine), (long) yearPeriod);
        }else if(monthPeriod > 0){
            periodCount = Math.floorDiv(ChronoUnit.MONTHS.between(baseLine, offsetLine), (long) monthPeriod);
        }else if(dayPeriod > 0){
            periodCount = Math.floorDiv(ChronoUnit.DAYS.between(baseLine, offsetLine), (long) dayPeriod);
        }


        // All three totals are multiplied by the count, although the count was worked out from
        // only one unit.
        LocalDate snappedLocalDate = baseLine.plusYears(periodCount * yearPeriod).plusMonths(periodCount * monthPeriod).plusDays(periodCount * dayPeriod);

        if (!snappedLocalDate.isBefore(offsetLine)){
            // Landing on or past the offset: step back one period.
            snappedLocalDate = snappedLocalDate.minusYears(yearPeriod).minusMonths(monthPeriod).minusDays(dayPeriod);
        }

        // Converts the month back to the stored 0-based form.
        return new DateType(snappedLocalDate.getYear(), snappedLocalDate.getMonthValue()-1, snappedLocalDate.getDayOfMonth());
    }

    @Override
    public int compareTo(DateType other) {
        // Works like a comparison of the tuple (year, month, day) from left to right.
        if (year == other.year && month == other.month && day == other.day) {
            return 0;
        } else if (year > other.year ||
                year == other.year && month > other.month ||
                year == other.year && month == other.month && day > other.day) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "DateType= Y=" + year + " M=" + month + " D=" + day;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public DateType plus(Period period) {
        // Uses the calendar shared through DateTimeType.LenientCalendar, so it has the same
        // shared-state behavior as DateTimeType.plus.
        GregorianCalendar calendar = DateTimeType.LenientCalendar.getInstance().getCalendar();
        calendar = addPeriodTo(calendar, period);
        return new DateType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds each period component to this date's own fields and sets only YEAR, MONTH and
     * DAY_OF_MONTH. A lenient calendar normalizes the result when it is read, so month 10 plus 3
     * months becomes month 1 of the following year.
     */
    public GregorianCalendar addPeriodTo(GregorianCalendar calendar, Period period) {
        int y = year;
        int m = month;
        int d = day;
        if (period != null) {
            for (Period.Type unit : (Collection<Period.Type>) period.getUnits()) {
                switch (unit) {
                    case Year:
                        y += period.getComponent(Period.Type.Year);
                        continue;
                    case Month:
                        m += period.getComponent(Period.Type.Month);
                        continue;
                    case Day:
                        d += period.getComponent(Period.Type.Day);
                        continue;
                }
            }
        }
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, d);
        return calendar;
    }

    @Override
    public DateType withUnitValue(Period.Type unit, int value) {
        // Uses a fresh lenient calendar rather than the shared one.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setLenient(true);
        calendar = fillCalendar(calendar, unit, value);
        return new DateType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Replaces at most one field with value; a null unit or a unit that is not a date unit writes
     * this date unchanged. The null check is needed because a switch on null throws.
     */
    public GregorianCalendar fillCalendar(GregorianCalendar calendar, Period.Type unit, int value) {
        int y = year;
        int m = month;
        int d = day;
        if (unit != null)
            switch (unit) {
                case Year:
                    y = value;
                    break;
                case Month:
                    m = value;
                    break;
                case Day:
                    d = value;
                    break;
            }
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, d);
        return calendar;
    }

    @Override
    public int getComponent(Period.Type unit) {
        // The month is returned 0-based, and units that are not date units yield 0.
        switch (unit) {
            case Year:
                return year;
            case Month:
                return month;
            case Day:
                return day;
        }
        return 0;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> properties = new HashMap<String, JavaScriptValue>();
        properties.put("years", JavaScriptValueFactory.create(year));
        // The month is written in JODA numbering, which is the inverse of CREATOR.monthOf.
        properties.put("months", JavaScriptValueFactory.create(MonthConverter.JAVA_MONTH.toJodaMonth(month)));
        properties.put("days", JavaScriptValueFactory.create(day));
        return JavaScriptEnvironment.getInstance().createValue("Date", properties);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(toFormattedString());
    }
}
