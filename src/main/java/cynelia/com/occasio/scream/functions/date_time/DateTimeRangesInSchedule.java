/*
 * Lists the parts of a schedule that a query over a given date-time range returns. The range's
 * start and end become a RangeQuery on the schedule. Each range the iterator yields is wrapped as
 * a DateTimeRange and collected into an ImmutableCollection.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DateTimeRangesInSchedule implements Function {
    public static final String TYPE = "dateTimeRangesInSchedule";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        // The schedule is the first argument and the range the second, the reverse of the order
        // dateTimeInSchedule uses.
        ScheduleType schedule = arguments.get(0);
        DateTimeRange dateTimeRange = arguments.get(1);

        RangeQuery<DateTimeType> rangeQuery = new RangeQuery<>(dateTimeRange.getRange().getStart(), dateTimeRange.getRange().getEnd());

        Iterator<Range<DateTimeType>> queryIterator = schedule.getSchedule().query(rangeQuery);

        List<DateTimeRange> validRanges = new ArrayList<>();

        // A null iterator is treated as no matches, giving an empty collection rather than null.
        // Ranges keep the order the iterator returns them in.
        if (queryIterator != null) {
            while (queryIterator.hasNext()) {
                validRanges.add(new DateTimeRange(queryIterator.next()));
            }
        }
        return new ImmutableCollection<>(validRanges);
    }

}
