/*
 * Computes a remainder from two arguments by handing the work to the first value's own modulo, so
 * the result keeps that value's Multipliable type.
 */
package cynelia.com.occasio.scream.functions.mathematics

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class Modulo : Function {
    companion object {
        const val TYPE: String = "modulo"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Multipliable<*> {
        val firstValue = arguments.get(0) as Type.Multipliable<*>
        val secondValue = arguments.get(1) as Number

        // Only the second argument must be a plain Number; the first may be any Multipliable, and
        // that type decides how the remainder is formed.
        return firstValue.modulo(secondValue)
    }
}
