/*
 * Strips the currency from a Money argument and returns only its amount as a plain Number, for use
 * in ordinary arithmetic.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class MoneyValue : Function {
    companion object {
        const val TYPE: String = "moneyValue"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Number {
        // A non-Money or null argument makes this cast throw instead of returning null.
        val money = arguments.get(0) as Money

        return Number(money.getAmount())
    }
}
