/*
 * Tests whether a date-time falls inside a schedule and returns a Bool. It queries the schedule
 * with a zero-length range from the date-time to itself. It reports true when the query yields a
 * non-null first range.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.Iterator;

public class DateTimeInSchedule implements Function {
    public static final String TYPE = "dateTimeInSchedule";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        DateTimeType dateTime = arguments.get(0);
        ScheduleType schedule = arguments.get(1);

        // Using the same value for both ends makes the query ask about a single point in time.
        RangeQuery<DateTimeType> rangeQuery = new RangeQuery<DateTimeType>(dateTime, dateTime);

        Iterator<Range<DateTimeType>> queryIterator = schedule.getSchedule().query(rangeQuery);

        // A null iterator gives false without calling next.
        return new Bool(queryIterator != null && queryIterator.next() != null);
    }

}
