/*
 * Converts between calendar date-times and timestamps in a given time zone. execute handles the
 * date-time to timestamp direction by calling dateTimeToTimestamp. timestampToDateTime is the
 * public static inverse.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeToTimestamp implements Function {

    public static final String TYPE = "dateTimeToTimestamp";

    @NonNull
    public static TStamp dateTimeToTimestamp(@NonNull DateTimeType dateTimeType, @NonNull TZone timeZone) {
        // The calendar built from the date-time gets the caller's zone before getTime turns it
        // into an instant, so the resulting timestamp depends on timeZone.
        final GregorianCalendar gregorianCalendar = dateTimeType.toGregorianCalendar();
        gregorianCalendar.setTimeZone(timeZone.getTimeZone());
        final Date date = gregorianCalendar.getTime();
        return new TStamp(date);
    }

    @NonNull
    public static DateTimeType timestampToDateTime(@NonNull TStamp tStamp, @NonNull TZone timeZone) {
        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Setting the zone before the millis means the calendar's fields, and so the DateTimeType
        // built from them, are read in timeZone. The instant itself is the same either way.
        gregorianCalendar.setTimeZone(timeZone.getTimeZone());
        gregorianCalendar.setTimeInMillis(tStamp.getTimeMillis());
        return new DateTimeType(gregorianCalendar);
    }

    @Override
    public final Type.Any execute(
        @NonNull IFunctionArguments arguments,
        @NonNull ExecutionContext executionContext,
        @NonNull IUpdatables updatables) {
        final DateTimeType dateTimeType = arguments.get(0);
        final TZone timeZone = arguments.get(1);
        return dateTimeToTimestamp(dateTimeType, timeZone);
    }
}
