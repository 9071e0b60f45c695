/*
 * Returns the element count of argument 0 as a Number value. The argument is cast to an
 * ImmutableCollection of any element type, so a non-collection argument throws a
 * ClassCastException instead of producing a count.
 */
package cynelia.com.occasio.scream.functions.collections

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class Count : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		val collection = arguments.get(0) as ImmutableCollection<*>
		return Number(collection.count)
	}

	companion object {
		const val TYPE = "count"
	}
}
