/*
 * Rounds a money amount at the level of its currency's minor units, with an optional rounding-mode
 * argument, and returns a new Money in the same currency.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.EpsilonRounding
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class MoneyRound : Function {
    companion object {
        const val TYPE: String = "moneyRound"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Money {
        val money = arguments.get(0) as Money
        // The rounding mode argument is optional
        val rounding = try { arguments.getOptional<Enumeration>(1) } catch (exception: UnexpectedArgumentIndex) { null }

        // Scaling first makes the rounding act on minor units: with a factor of 100, an amount of
        // 12.345 becomes 1234.5, is rounded there, and is then divided back by 100.
        val amount = money.getAmount() * money.getMinorUnitFactor()
        // When the optional mode argument is absent, parse receives null.
        val roundedAmount = EpsilonRounding.parse(rounding?.getText()).round(amount) / money.getMinorUnitFactor()

        return Money(money.getCurrency(), roundedAmount)
    }
}
