/*
 * Measures the signed time from argument 0 to argument 1, both TStamp values, and returns it as a
 * TimeInterval in seconds. The result is negative when the second timestamp is earlier than the
 * first, because the first is subtracted from the second.
 */
package cynelia.com.occasio.scream.functions.date_time

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.TStamp
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class TimeIntervalBetween : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		val timestamp1 = arguments.get(0) as TStamp
		val timestamp2 = arguments.get(1) as TStamp

		val timeIntervalMs = timestamp2.timeMillis - timestamp1.timeMillis
		// Converts milliseconds to seconds: 2000 ms to 7000 ms is 5000 ms, which becomes 5 here.
		val timeIntervalS = timeIntervalMs / 1000

		return TimeInterval(timeIntervalS)
	}

	companion object {
		const val TYPE = "timeIntervalBetween"
	}
}
