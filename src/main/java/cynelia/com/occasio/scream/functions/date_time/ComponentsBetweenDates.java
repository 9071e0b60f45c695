package cynelia.com.occasio.scream.functions.date_time;

import java.time.LocalDate;

import java.time.temporal.ChronoUnit;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import java.util.HashMap;

public class ComponentsBetweenDates implements Function {
    public static final String TYPE = "componentsBetweenDates";

    @Override
    public Type.Any execute(@NonNull IFunctionArguments arguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables) {
        DateType dateType1 = (DateType) arguments.get(0);
        DateType dateType2 = (DateType) arguments.get(1);

        // getMonth() is shifted by one here, so DateType months are treated as zero-based and
        // LocalDate.of as one-based.
        LocalDate date1 = LocalDate.of(dateType1.getYear(), dateType1.getMonth() + 1, dateType1.getDay());
        LocalDate date2 = LocalDate.of(dateType2.getYear(), dateType2.getMonth() + 1, dateType2.getDay());
        long yearsDifference = ChronoUnit.YEARS.between(date1, date2);
        // Counts only the months left over after whole years. For example, 14 months between the
        // dates gives Years 1 and Months 2.
        long monthsDifference = ChronoUnit.MONTHS.between(date1, date2) - (yearsDifference * 12);

        // Counts the days left after whole years and months from date1. For example, from Jan 10
        // to Mar 25 this starts at Mar 10, so Days is 15.
        LocalDate currentDay = date1.plusYears(yearsDifference).plusMonths(monthsDifference);
        long daysDifference = ChronoUnit.DAYS.between(currentDay, date2);

        HashMap<String, Type.Any> components = new HashMap<>();
        components.put("Years", new Number(yearsDifference));
        components.put("Months", new Number(monthsDifference));
        components.put("Days", new Number(daysDifference));
        return new Struct(components);
    }

}
