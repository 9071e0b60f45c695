/*
 * Returns null on every call and never reads its arguments, execution context or updatables.
 * Callers always get no value, whatever they pass in.
 */
package cynelia.com.occasio.scream.functions.compatibility

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class IosLocationPermission : Function {
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any? {
		return null
	}

	companion object {
		const val TYPE = "ios_locationPermission"
	}
}
