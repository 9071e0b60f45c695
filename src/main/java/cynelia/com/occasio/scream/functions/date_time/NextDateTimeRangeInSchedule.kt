/*
 * Finds the first range a schedule's cursor yields for a start time and wraps it as a
 * DateTimeRange. Argument 0 is an optional ScheduleType, and null gives null; argument 1 is the
 * DateTimeType start and argument 2 a Bool choosing inclusive. The cursor is read with next until
 * a range qualifies or next returns null, which also gives null.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.DateTimeRange
import cynelia.com.occasio.io.types.data.individual.DateTimeType
import cynelia.com.occasio.io.types.data.individual.ScheduleType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

import io.attractions.scheduler.types.Range
import io.attractions.scheduler.types.RangeQuery

class NextDateTimeRangeInSchedule : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		val schedule = arguments.getOptional(0) as ScheduleType? ?: return null
		val startTime = arguments.get(1) as DateTimeType
		val inclusive = (arguments.get(2) as Bool).value

		val timeRangeQuery = RangeQuery(
			startTime,
			true
		)

		var cursor = schedule.schedule.iterate(
			timeRangeQuery
		)

		val firstRange: Range<*>? = if (inclusive) {
			cursor.next()
		} else {
			// skip ranges that start at or before the start time
			var range = cursor.next()
			while (range != null) {
				// Example: with start 10:00 and a cursor yielding ranges starting at 10:00 then
				// 12:00, the inclusive path takes the 10:00 range, while this loop discards it and
				// returns 12:00. Each range start must be a DateTimeType.
				if ((range.start as DateTimeType).lessOrEqual(startTime)) {
					range = cursor.next()
				}
				else {
					break
				}
			}

			range
		}

		return firstRange?.let {
			DateTimeRange(firstRange)
		}
	}

	companion object {
		const val TYPE = "nextDateTimeRangeInSchedule"
	}
}
