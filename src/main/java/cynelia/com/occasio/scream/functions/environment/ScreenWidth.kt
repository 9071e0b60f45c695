/*
 * Returns the screen width in density-independent units as a Number. It reads the application's
 * display metrics on each call and registers no updatables.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class ScreenWidth : Function {

    companion object {
        const val TYPE = "screenWidth"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Number {
        val displayMetrics = BaseOccasioApplication.context.resources.displayMetrics

        // Int pixels divided by Float density gives a Float, so 1080 px at density 2.625 gives
        // about 411.43. Fractional results are kept, not rounded.
        return Number(displayMetrics.widthPixels / displayMetrics.density)
    }
}
