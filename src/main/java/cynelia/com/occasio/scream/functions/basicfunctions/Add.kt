/*
 * Sums two numeric arguments: execute casts the first two entries of the argument list to Number,
 * widens both to Double and wraps the sum in a new Number.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A function taking 2 numbers and returning their sum.
 */
class Add : Function
{
	companion object
	{
		const val TYPE = "add"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	// Arguments past the second are not read, and a null or non-Number operand makes the cast
	// throw. Example: 2 and 3.5 give Number(5.5).
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Number
	{
		val number1: Number = arguments[0] as Number
		val number2: Number = arguments[1] as Number

		return Number(number1.toDouble() + number2.toDouble())
	}
}
