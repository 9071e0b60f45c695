/*
 * Wraps argument 0 in the project's Number type with no conversion or scaling, so the value comes
 * out exactly as it was passed in.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class TimeIntervalToSeconds : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		return Number(
			arguments.get(0) as kotlin.Number
		)
	}

	companion object {
		const val TYPE = "timeIntervalToSeconds"
	}
}
