/*
 * Adds optional numbers of years, months and days to a date and returns the resulting date.
 */
package cynelia.com.occasio.scream.functions.date_time;

import io.attractions.scheduler.types.DateIncrement;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

public class IncrementDate implements Function{
    public static final String TYPE = "incrementDate";

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        DateType date = (DateType) arguments.get(0);

        // Each part is set only when its argument is given, so an omitted part leaves the
        // DateIncrement's own setting for that part untouched.
        DateIncrement dateIncrement = new DateIncrement();

        // Arguments 1, 2 and 3 are years, months and days, and intValue converts each Number to
        // the int the setters take.
        Number years = (Number) arguments.getOptional(1);
        if (years != null) {
            dateIncrement.setYears(years.intValue());
        }

        Number months = (Number) arguments.getOptional(2);
        if (months != null) {
            dateIncrement.setMonths(months.intValue());
        }

        Number days = (Number) arguments.getOptional(3);
        if (days != null) {
            dateIncrement.setDays(days.intValue());
        }

        // All parts are applied as one combined increment through DateType.plus.
        return date.plus(dateIncrement.build());
    }
}
