/*
 * Divides a multipliable value by a number: execute casts the first argument to Type.Multipliable
 * and the second to Number. The first argument's own divide then produces the result, so the
 * result's type depends on the dividend.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import cynelia.com.occasio.io.types.data.individual.Number

class Divide : Function
{
	companion object
	{
		const val TYPE = "divide"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Multipliable<*>
	{
		// A null or wrongly typed argument makes either cast throw.
		val m: Type.Multipliable<*> = arguments[0] as Type.Multipliable<*>
		val d: Number = arguments[1] as Number

		return m.divide(d)
	}
}
