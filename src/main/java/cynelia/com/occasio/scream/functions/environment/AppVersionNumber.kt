/*
 * Returns the app's version name as Text. It ignores arguments and registers nothing in
 * updatables, so it reads the current name on each call.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class AppVersionNumber : Function {

    companion object {
        const val TYPE = "appVersionNumber"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Text {
        // The version name string passes through as it is, whereas AppBuildNumber returns the
        // numeric code instead.
        return Text(BaseOccasioApplication.context.appVersionName)
    }
}
