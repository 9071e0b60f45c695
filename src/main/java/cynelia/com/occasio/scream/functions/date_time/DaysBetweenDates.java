/*
 * Counts the signed number of days from a start date to an end date, negative when the end is
 * earlier.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class  DaysBetweenDates implements Function{
    public static final String TYPE = "daysBetweenDates";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        DateType start = (DateType) arguments.get(0);
        DateType end = (DateType) arguments.get(1);

        int dayCount = daysBefore(start, end);

        return new Number(dayCount);
    }

    private static int daysBefore(DateType start, DateType end) {

        GregorianCalendar startCal = start.toGregorianCalendar();
        GregorianCalendar endCal = end.toGregorianCalendar();

        // result holds only the sign. Swapping makes startCal the earlier date, so the year loop
        // below always moves forward.
        int result = 1;

        if( startCal.after(endCal)){
            result *= -1;
            GregorianCalendar swap = startCal;
            startCal = endCal;
            endCal = swap;
        }

        // Both day-of-year values are read before the loop, because startCal.add changes startCal.
        final int startDay = startCal.get(Calendar.DAY_OF_YEAR);
        final int endDay = endCal.get(Calendar.DAY_OF_YEAR);

        int extraDays = 0;

        int s = startCal.get(Calendar.YEAR);
        int e = endCal.get(Calendar.YEAR);
        // Adds the full length of each year from the start's year up to the end's year, then swaps
        // the start's day-of-year offset for the end's. From Dec 30, 2023 (day 364) to Jan 2, 2024
        // (day 2) this gives 365 - 364 + 2 = 3.
        while( s < (e)){
            extraDays += startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            startCal.add(Calendar.YEAR, 1);
            s = startCal.get(Calendar.YEAR);
        }
        extraDays -= startDay;
        extraDays += endDay;
        return result * extraDays;
    }
}
