/*
 * Shifts a date-time by an offset built from up to six optional numeric arguments. Argument 0 is
 * the date-time to shift. Arguments 1 to 6 are, in order, years, months, days, hours, minutes and
 * seconds. Each one that is absent is skipped rather than added as zero. Every present value is
 * fed to a DateIncrement builder, and the built increment is applied once through the date-time's
 * plus method. Activation and deactivation are handed on to FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.date_time;

import io.attractions.scheduler.types.DateIncrement;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class IncrementDateTime implements Function
{
    public static final String TYPE = "incrementDateTime";
    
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
    public final Type.Any execute(@NonNull final IFunctionArguments functionArguments, @NonNull final ExecutionContext executionContext, @NonNull final IUpdatables updatables)
    {
        // Argument 0 is read with get rather than getOptional, so callers must always supply it;
        // only the later slots may be left out.
        final DateTimeType dateTimeType = functionArguments.get(0);
        final DateIncrement dateIncrementBuilder = new DateIncrement();

        Number year = functionArguments.getOptional(1);

        if (year != null)
        {
            dateIncrementBuilder.addYears(year.intValue());
        }

        Number month = functionArguments.getOptional(2);

        if (month != null)
        {
            dateIncrementBuilder.addMonths(month.intValue());
        }

        Number day = functionArguments.getOptional(3);

        if (day != null)
        {
            dateIncrementBuilder.addDays(day.intValue());
        }

        Number hour = functionArguments.getOptional(4);

        if (hour != null)
        {
            dateIncrementBuilder.addHours(hour.intValue());
        }

        Number minute = functionArguments.getOptional(5);

        if (minute != null)
        {
            dateIncrementBuilder.addMinutes(minute.intValue());
        }

        Number second = functionArguments.getOptional(6);

        if (second != null)
        {
            dateIncrementBuilder.addSeconds(second.intValue());
        }

        // The increment is built only after all six slots are read, so the parts combine into one
        // offset; for example, arguments (dt, absent, 1, 2) add one month and two days in a single
        // plus call.
        return dateTimeType.plus(dateIncrementBuilder.build());
    }
}
