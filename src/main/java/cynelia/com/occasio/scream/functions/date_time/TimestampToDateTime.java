/*
 * Converts a millisecond timestamp into a calendar date-time seen in a given time zone. Argument 0
 * gives the instant and argument 1 the zone, and both are required.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.GregorianCalendar;

public class TimestampToDateTime implements Function
{
    public static final String TYPE = "timestampToDateTime";
    
    @Override
    public void activateFunction()
    {
        FunctionLifecycle.activate(this);
    }
    
    @Override
    public void deactivateFunction()
    {
        FunctionLifecycle.deactivate(this);
    }
    
    @Override
    public final DateTimeType execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        final TStamp attribute = functionArguments.get(0);
        final TZone zone = functionArguments.get(1);
        // The calendar is created in the target zone before the time is set, so the instant stays
        // fixed and only its field values, such as hour and day, follow the zone.
        final GregorianCalendar calendar = new GregorianCalendar(zone.getTimeZone());
        
        calendar.setTimeInMillis(attribute.getTimeMillis());
    
        // The result wraps the calendar directly, carrying both the instant and the zone it was
        // read in.
        return new DateTimeType(calendar);
    }
}
