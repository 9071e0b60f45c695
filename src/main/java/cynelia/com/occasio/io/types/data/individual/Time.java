/*
 * Represents a time of day as separate hour, minute and second fields and converts it between
 * Parcel, JavaScript object, "hh:mm:ss" string and calendar forms. CREATOR builds instances from
 * the first three forms, and writeToParcel, createJavaScriptValue and getPrimitiveWrapper produce
 * them, so each pair must keep the same field order, keys or format. Unit arithmetic writes
 * possibly out-of-range fields into a GregorianCalendar and reads back only hour, minute and
 * second, so results wrap around midnight. Comparison orders by hour, then minute, then second,
 * and snapToPeriod uses LocalTime to step in whole periods toward a given time.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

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

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class Time implements Type.Comparable, Schedulable<Time, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR =
            new cynelia.com.occasio.io.types.Creator.Data() {
                @Override
                public Time createFromParcel(Parcel in) {
                    // Reads the three fields in the order writeToParcel writes them; these values
                    // are not range-checked.
                    int h = in.readInt();
                    int m = in.readInt();
                    int s = in.readInt();
                    return new Time(h, m, s);
                }

                @Override
                public Time[] newArray(int size) {
                    return new Time[size];
                }

                @Override
                public Time with(JavaScriptValue jsValue)
                        throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
                    Time retVal;
                    try {
                        // Reads the keys createJavaScriptValue sets; a ClassCastException or
                        // NullPointerException while reading them, or any out-of-range field, is
                        // reported as InvalidPrimitive.
                        int h = JavaScriptUtils.getNumber(jsValue, "hours")
                                .intValue();
                        int m = JavaScriptUtils.getNumber(jsValue, "minutes")
                                .intValue();
                        int s = JavaScriptUtils.getNumber(jsValue, "seconds")
                                .intValue();
                        if (!isValid(h, m, s)) {
                            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                        }
                        retVal = new Time(h, m, s);
                    } catch (ClassCastException | NullPointerException e) {
                        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                    }
                    return retVal;
                }

                @Override
                public Time withPrimitive(PrimitiveWrapper primitiveWrapper) {
                    final Time retVal;
                    if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                        String strValue = ((PrimitiveWrapper.String)
                                                   primitiveWrapper).getValue();
                        // Needs exactly three colon-separated integers, the format toTimeString
                        // writes; "9:5:0" still parses as 09:05:00 because parseInt needs no
                        // padding, while "09:05" or "x:05:00" give CorruptPrimitive.
                        String[] strings = strValue.split(":");
                        if (strings.length == 3) {
                            try {
                                int h = Integer.parseInt(strings[0]);
                                int m = Integer.parseInt(strings[1]);
                                int s = Integer.parseInt(strings[2]);
                                if (isValid(h, m, s)) {
                                    retVal = new Time(h, m, s);
                                } else {
                                    throw new CorruptPrimitive();
                                }
                            } catch (NumberFormatException e) {
                                throw new CorruptPrimitive();
                            }
                        } else {
                            throw new CorruptPrimitive();
                        }
                    } else {
                        throw new IncorrectPrimitiveType();
                    }
                    return retVal;
                }

                // Hours must be 0..23 and minutes and seconds 0..59; the constructors do not apply
                // this check.
                public boolean isValid(int hour, int minute, int second) {
                    return (hour >= 0) && (hour <= 23) && (minute >= 0) &&
                           (minute <= 59) && (second >= 0) && (second <= 59);
                }
            };

    private final int hours;
    private final int minutes;
    private final int seconds;

    /**
     * Stores the fields as given; only CREATOR's with and withPrimitive paths check ranges.
     */
    public Time(int set_hours, int set_minutes, int set_seconds) {
        hours = set_hours;
        minutes = set_minutes;
        seconds = set_seconds;
    }

    public int getHour() {
        return hours;
    }

    public int getMinute() {
        return minutes;
    }

    public int getSecond() {
        return seconds;
    }

    public String toTimeString() {
        // Zero-pads each field to two digits, so 9:05:00 formats as "09:05:00", which
        // withPrimitive parses back.
        return String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
    }

    public Date toDate() {
        // Starts from the current instant, so the Date carries today's date and the current
        // milliseconds, with only hour, minute and second replaced.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);

        return cal.getTime();
    }

    public Time(GregorianCalendar cal) {
        // Copies only the time-of-day fields; the calendar's date and milliseconds are dropped.
        hours = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        seconds = cal.get(Calendar.SECOND);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields equals compares, so equal times hash alike; 01:02:03 gives
        // 31 * (31 * 1 + 2) + 3 = 1026.
        return (31 * (31 * hours + minutes) + seconds);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(hours);
        out.writeInt(minutes);
        out.writeInt(seconds);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Uses the keys CREATOR.with reads, so the value converts back to an equal Time.
        HashMap<String, JavaScriptValue> attrs = new HashMap<String,
                JavaScriptValue>();
        attrs.put("hours", JavaScriptValueFactory.create(hours));
        attrs.put("minutes", JavaScriptValueFactory.create(minutes));
        attrs.put("seconds", JavaScriptValueFactory.create(seconds));
        return JavaScriptEnvironment.getInstance().createValue("Time", attrs);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(toTimeString());
    }

    /**
     * Writes this time into the given calendar with one unit replaced by value, mutating and
     * returning that calendar; a null unit, or any unit besides hour, minute and second, keeps all
     * three fields from this time.
     */
    public GregorianCalendar applyTo(GregorianCalendar cal, Period.Type unit,
                                     int value) {
        int h = hours;
        int m = minutes;
        int s = seconds;
        if (unit != null) {
            switch (unit) {
                case Hour:
                    h = value;
                    break;
                case Minute:
                    m = value;
                    break;
                case Second:
                    s = value;
                    break;
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, s);
        return cal;
    }

    /**
     * Adds each listed hour, minute or second component of the period to the matching field and
     * writes the unchecked sums; on a lenient calendar 23:30:00 plus 45 minutes sets minute 75,
     * which normalizes to 00:15:00 the next day.
     */
    public GregorianCalendar addTo(GregorianCalendar cal, Period period) {
        int h = hours;
        int m = minutes;
        int s = seconds;
        if (period != null) {
            for (Period.Type unit : (Collection<Period.Type>) period.getUnits()) {
                switch (unit) {
                    case Hour:
                        h += period.getComponent(Period.Type.Hour);
                        break;
                    case Minute:
                        m += period.getComponent(Period.Type.Minute);
                        break;
                    case Second:
                        s += period.getComponent(Period.Type.Second);
                        break;
                }
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, s);
        return cal;
    }

    @Override
    public int getComponent(Period.Type unit) {
        switch (unit) {
            case Hour:
                return hours;
            case Minute:
                return minutes;
            case Second:
                return seconds;
        }
        return 0;
    }

    @Override
    public Collection getUnits() {
        return Arrays.asList(Period.Type.Hour, Period.Type.Minute, Period.Type.Second);
    }

    @Override
    public Time withUnitValue(Period.Type unit, int value) {
        // Lenient so an out-of-range value carries over: setting Minute to 90 on 10:00:00 gives
        // 11:30:00.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setLenient(true);
        cal = applyTo(cal, unit, value);
        // Only time fields are read back, so any day carried into the date is dropped and the
        // result wraps around midnight.
        return new Time((int)cal.get(Calendar.HOUR_OF_DAY),
                        (int)cal.get(Calendar.MINUTE),
                        (int)cal.get(Calendar.SECOND));
    }

    @Override
    public Time plus(Period period) {
        GregorianCalendar cal = DateTimeType.LenientCalendar.getInstance()
                                        .getCalendar();
        // addTo may write sums past field ranges; reading back only the time fields makes a sum
        // past midnight wrap to the next day's time.
        cal = addTo(cal, period);
        return new Time((int)cal.get(Calendar.HOUR_OF_DAY),
                        (int)cal.get(Calendar.MINUTE),
                        (int)cal.get(Calendar.SECOND));
    }

    @Override
    public int compareTo(Time other) {
        // Returns only -1, 0 or 1; 10:05:00 against 10:04:59 gives 1 because the minutes already
        // differ.
        int retVal;
        if ((hours == other.hours) && (minutes == other.minutes) &&
            (seconds == other.seconds)) {
            retVal = 0;
        } else if (hours > other.hours) {
            retVal = 1;
        } else if (hours == other.hours) {
            if (minutes > other.minutes) {
                retVal = 1;
            } else if ((minutes == other.minutes) && (seconds > other.seconds)) {
                retVal = 1;
            } else {
                retVal = -1;
            }
        } else {
            retVal = -1;
        }
        return retVal;
    }

    @Override
    public boolean lessThan(Type.Comparable other) {
        boolean retVal;
        // A non-Time argument gives false here and in the other three comparison methods.
        if (other instanceof Time) {
            retVal = (compareTo((Time)other) < 0);
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean lessOrEqual(Type.Comparable other) {
        boolean retVal;
        if (other instanceof Time) {
            retVal = (compareTo((Time)other) <= 0);
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean greaterThan(Type.Comparable other) {
        boolean retVal;
        if (other instanceof Time) {
            retVal = (compareTo((Time)other) > 0);
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean greaterOrEqual(Type.Comparable other) {
        boolean retVal;
        if (other instanceof Time) {
            retVal = (compareTo((Time)other) >= 0);
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is already false for null, so a null obj returns false before compareTo runs.
        return (obj instanceof Time) && (obj != null) &&
               (compareTo((Time)obj) == 0);
    }

    @Override
    public String toString() {
        return "Time= h=" + hours + " m=" + minutes + " s=" + seconds;
    }

    @Override
    public Time snapToPeriod(Period prev, Time stepTime) {
        Time retVal;
        if (this.equals(stepTime)) {
            retVal = stepTime;
        } else {
            // A null prev leaves all three sums at zero, so the step count stays 0 and the result
            // equals this time.
            int hour = 0;
            int minute = 0;
            int second = 0;
            if (prev != null) {
                for (Period.Type u : (Collection<Period.Type>) prev.getUnits()) {
                    switch (u) {
                        case Hour:
                            hour += prev.getComponent(Period.Type.Hour);
                            break;
                        case Minute:
                            minute += prev.getComponent(Period.Type.Minute);
                            break;
                        case Second:
                            second += prev.getComponent(Period.Type.Second);
                            break;
                    }
                }
            }

            LocalTime time;
            LocalTime stepLocalTime;
            time = LocalTime.of(getHour(), getMinute(), getSecond());
            stepLocalTime = LocalTime.of(stepTime.getHour(),
                                         stepTime.getMinute(),
                                         stepTime.getSecond());

            // Stays 0 when no summed component is positive, leaving the time unmoved.
            Long numMissedSteps = 0L;
            // The step count divides the seconds between the times by the whole period, rounding
            // down. With a 1h30m period, from 09:00 to 11:00 it is 7200 / 5400 = 1 step. Each step
            // adds every component. If stepTime is earlier, the count is negative and steps go
            // backward.
            if (hour > 0) {
                numMissedSteps = Math.floorDiv(ChronoUnit.SECONDS.between(time, stepLocalTime),
                                 hour * 3600L + minute * 60L + second);
            } else if (minute > 0) {
                // With hour 0 this divisor still equals the whole period in seconds, as in the
                // hour branch.
                numMissedSteps =
                        Math.floorDiv(ChronoUnit.SECONDS.between(time, stepLocalTime),
                        minute * 60L + second);
            } else if (second > 0) {
                numMissedSteps =
                        Math.floorDiv(ChronoUnit.SECONDS.between(time, stepLocalTime),
                        (long) second);
            }
            // LocalTime arithmetic wraps around midnight, so a step past 23:59:59 continues from
            // 00:00:00.
            time = time.plusHours(numMissedSteps * hour);
            time = time.plusMinutes(numMissedSteps * minute);
            time = time.plusSeconds(numMissedSteps * second);

            // And back up only if necessary
            if (time.equals(stepLocalTime)) {
                // With a 1h period from 09:00 to 11:00 the count is 7200 / 3600 = 2, landing on
                // 11:00, so this backs up to 10:00.
                time = time.minusHours(hour);
                time = time.minusMinutes(minute);
                time = time.minusSeconds(second);
            }

            retVal = new Time(time.getHour(), time.getMinute(),
                              time.getSecond());
        }
        return retVal;
    }
}
