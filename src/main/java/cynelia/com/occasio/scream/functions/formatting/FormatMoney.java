/*
 * Formats a money argument as currency text using the default locale's currency layout. The
 * argument's currency code supplies the symbol and the standard number of decimals.
 */
package cynelia.com.occasio.scream.functions.formatting;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class FormatMoney implements Function
{
    public static final String TYPE = "formatMoney";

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
        final Money money = functionArguments.get(0);

        final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

        // Currency.getInstance throws IllegalArgumentException when the code is not a valid ISO
        // 4217 currency code.
        final Currency currency = Currency.getInstance(money.getCurrencyCode());

        numberFormat.setCurrency(currency);
        // This caps decimals at the currency's standard, for example 2 for USD and 0 for JPY, so
        // extra digits in the amount are rounded away in the text.
        numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());

        final BigDecimal bigDecimal = new BigDecimal(money.getAmount());

        // A fresh formatter is created for each call, so a currency set for one call cannot carry
        // over to the next.
        final String moneyFormat = numberFormat.format(bigDecimal);

        return new Text(moneyFormat);
    }
}
