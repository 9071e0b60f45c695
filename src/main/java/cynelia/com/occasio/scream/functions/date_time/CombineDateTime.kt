/*
 * Builds one DateTimeType from two ordered arguments: argument 0 must be a DateType for the date
 * and argument 1 a Time for the time of day. If the two are swapped or another type is passed, the
 * cast throws a ClassCastException.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.DateTimeType
import cynelia.com.occasio.io.types.data.individual.DateType
import cynelia.com.occasio.io.types.data.individual.Time
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class CombineDateTime : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		return DateTimeType(
			arguments.get(0) as DateType,
			arguments.get(1) as Time
		)
	}

	companion object {
		const val TYPE = "combineDateTime"
	}
}
