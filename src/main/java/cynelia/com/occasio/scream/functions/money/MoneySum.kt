/*
 * Adds up a collection of Money values that share one currency, and returns null instead of a
 * partial total when any element is not Money or uses another currency.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class MoneySum : Function {
    companion object {
        const val TAG = "MoneySum"
        const val TYPE: String = "moneySum"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Money? {
        // Stays null for an empty collection, so no elements gives null rather than a zero amount.
        var sum: Money? = null

        for (value in (arguments.get(0) as ImmutableCollection<*>).getValues()) {
            if (value is Money) {
                if (sum == null) {
                    // The first element fixes the currency that every later element must match.
                    sum = Money(value.getCurrency(), value.getAmount())
                }
                else if (value.getCurrency()  == sum.getCurrency()) {
                    // Example: EUR 1.50 then EUR 2.25 gives EUR 3.75; a following USD element
                    // would make the whole result null.
                    sum = Money(sum.getCurrency(), sum.getAmount() + value.getAmount())
                }
                else {
                    // If someone adds a collection with different currencies, give up
                    return null
                }
            } else {
                // A non-Money element, including null, aborts the sum.
                return null
            }
        }

        return sum
    }
}
