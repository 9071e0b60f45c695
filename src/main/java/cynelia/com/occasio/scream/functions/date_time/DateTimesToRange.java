/*
 * Builds a date-time range from a start argument and an end argument. An end before the start
 * gives null instead of a range, while equal values pass because only a strict lessThan is
 * rejected. A RangeOrderException that Range still raises is turned into an InputError.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

public class DateTimesToRange implements Function {
    public static final String TYPE = "dateTimesToRange";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
        throws InputError
    {
        DateTimeType dateTime1 = (DateTimeType) arguments.get(0);
        DateTimeType dateTime2 = (DateTimeType) arguments.get(1);

        // For example, a start of 10:00 and an end of 09:00 returns null, while 10:00 to 10:00
        // goes on to build a range.
        if (dateTime2.lessThan(dateTime1)) {
            return null;
        }

        try {
            return new DateTimeRange(new Range(dateTime1, dateTime2));
        }
        catch (RangeOrderException e) {
            throw new InputError(e);
        }
    }

}
