/*
 * Tests whether the first argument orders before the second: both are cast to Type.Comparable, and
 * the first one's lessThan result is wrapped in a Bool.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class LessThan : Function
{
	companion object
	{
		const val TYPE = "lessThan"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Bool
	{
		// Operand order matters, and a null or non-Comparable argument makes the cast throw.
		val a = arguments[0] as Type.Comparable
		val b = arguments[1] as Type.Comparable

		return Bool(a.lessThan(b))
	}
}
