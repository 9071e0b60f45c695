/*
 * Subtracts the second numeric argument from the first, computing in Double and wrapping the
 * difference in a new Number.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A function taking 2 numbers and returning their difference.
 */
class Subtract : Function
{
	companion object
	{
		const val TYPE = "subtract"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	// Order matters: 5 and 2 give Number(3.0), while 2 and 5 give Number(-3.0). A null or
	// non-Number operand makes its cast throw.
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Number
	{
		val number1: Number = arguments[0] as Number
		val number2: Number = arguments[1] as Number

		return Number(number1.toDouble() - number2.toDouble())
	}
}
