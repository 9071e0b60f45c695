/*
 * Returns the app's integer version code as a Number. Arguments, context and updatables are
 * ignored, so the value is read fresh on every call.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class AppBuildNumber : Function {

    companion object {
        const val TYPE = "appBuildNumber"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Number {
        // The code is converted with toFloat() because Number is built from a Float here. Values
        // above 16,777,216 can lose exactness in that conversion.
        return Number(BaseOccasioApplication.context.appVersionCode.toFloat())
    }
}
