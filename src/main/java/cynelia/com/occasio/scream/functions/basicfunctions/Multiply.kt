/*
 * Scales a multipliable value by a number: the first argument, cast to Type.Multipliable, is the
 * receiver and the second must be a Number. The first argument's multiply decides the result type.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class Multiply : Function
{
	companion object
	{
		const val TYPE = "multiply"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Multipliable<*>
	{
		// A null or wrongly typed argument makes a cast throw, and arguments past the second are
		// not read.
		val m: Type.Multipliable<*> = arguments[0] as Type.Multipliable<*>
		val d: Number = arguments[1] as Number

		return m.multiply(d)
	}
}
