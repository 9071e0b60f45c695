/*
 * Extracts the end of a DateTimeRange argument. When getOptional gives null for argument 0, the
 * function returns null early, and a range whose inner range is null also yields null.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.DateTimeRange
import cynelia.com.occasio.io.types.data.individual.DateTimeType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class DateTimeRangeEnd : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		val range = arguments.getOptional(0) as DateTimeRange? ?: return null

		// The end is cast to a nullable DateTimeType, so a null end passes through, while an end
		// of another type throws.
		return range.range?.end as DateTimeType?
	}

	companion object {
		const val TYPE = "dateTimeRangeEnd"
	}
}
