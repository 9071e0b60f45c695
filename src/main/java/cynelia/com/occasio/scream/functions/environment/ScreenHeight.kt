/*
 * Gives the screen height in density-independent units as a Number. The calculation sits in a
 * companion property, so it can be read without calling execute.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class ScreenHeight : Function {

    companion object {
        const val TYPE = "screenHeight"

        /**
         * Recomputed on each read from the current display metrics as pixels divided by density.
         * For example, 2400 px at density 3.0 gives 800.
         */
        val screenHeight: Float
            get() = BaseOccasioApplication.context.resources.displayMetrics
                .let { it.heightPixels / it.density }
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Number {
        return Number(screenHeight)
    }
}
