/*
 * Formats a numeric argument using the default locale's grouping and decimal symbols, with zero to
 * two fraction digits. It returns text that pairs the formatted string with DecimalProperties
 * computed from the same digit limits. The number can come from script arguments or, through the
 * public overload, from other code.
 */
package cynelia.com.occasio.scream.functions.formatting;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.text.NumberFormat;
import java.util.Locale;

public class FormatNumber implements Function
{
    public static final String TYPE = "formatNumber";

    private static final int MINIMUM_FRACTION_DIGITS = 0;
    private static final int MAXIMUM_FRACTION_DIGITS = 2;
    
    /**
     * Configured once in the constructor, so the locale is fixed when the instance is created and
     * later default-locale changes do not affect it; every call on this instance shares this one
     * formatter.
     */
    private NumberFormat mNumberFormatter;
    
    public FormatNumber()
    {
        mNumberFormatter = NumberFormat.getInstance(Locale.getDefault());
        mNumberFormatter.setMinimumFractionDigits(MINIMUM_FRACTION_DIGITS);
        mNumberFormatter.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
    }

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
    public final Text execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        // Argument 0 is fetched as a BaseNumber and passed to the overload, which does the
        // formatting.
        return execute(functionArguments.<BaseNumber>get(0));
    }

    public Text execute(final BaseNumber number)
    {
        // With zero to two fraction digits, 1234.567 formats as "1,234.57" in an English locale
        // and 3.0 formats as "3".
        final String formattedNumber = mNumberFormatter.format(number);
        // The same limits are passed, so the properties describe the digits that actually appear
        // in the formatted string.
        final DecimalProperties decimalProperties = DecimalProperties.valueOf(number, MINIMUM_FRACTION_DIGITS, MAXIMUM_FRACTION_DIGITS);
        
        return new Text(formattedNumber, decimalProperties);
    }
}
