/*
 * Returns the date part of a DateTimeType argument, which undoes CombineDateTime on the date side.
 * Argument 0 is required and must be a DateTimeType, or the cast throws a ClassCastException.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.DateTimeType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class DateTimeToDate : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		val dateTime = arguments.get(0) as DateTimeType

		return dateTime.date
	}

	companion object {
		const val TYPE = "dateTimeToDate"
	}
}
