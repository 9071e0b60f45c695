/*
 * Raises one number to the power of another, computing in Double through kotlin.math.pow and
 * wrapping the result in a new Number.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import kotlin.math.pow

class Exponent : Function
{
	companion object
	{
		const val TYPE = "exponent"
	}
	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Number
	{
		// The first argument is the base and the second the exponent: 2 and 3 give 8.0, and a
		// negative base with a fractional exponent gives NaN.
		val n1 = (arguments[0] as Number).toDouble()
		val n2 = (arguments[1] as Number).toDouble()
		return Number(n1.pow(n2))
	}
}
