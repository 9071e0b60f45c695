/*
 * Returns the start date-time of an optional date-time range argument, or null when the argument
 * is absent.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import io.attractions.scheduler.types.Range;

public class DateTimeRangeStart implements Function {
    public static final String TYPE = "dateTimeRangeStart";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        // getOptional is used so that a missing range is handled below by returning null.
        final DateTimeRange dateTimeRange = arguments.getOptional(0);

        if (dateTimeRange != null) {
            final Range<DateTimeType> range = dateTimeRange.getRange();

            // Only the start is read; the range's end is ignored, and the DateTimeType is returned
            // as is.
            return range.getStart();
        }

        return null;
    }

}
