/*
 * Reads the bundled data's version timestamp from the DataManager singleton. It also records a
 * dependency on DataManager's update notification, so whoever collects updatables knows this
 * result is tied to that data.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.data_management.DataManager
import cynelia.com.occasio.io.types.data.individual.TStamp
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class BundledDataVersion : Function {

    companion object {
        const val TYPE = "bundledDataVersion"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): TStamp {
        // The dependency is added before the read, so it is recorded even if the read itself
        // fails.
        updatables.add(DataManager.update)

        return DataManager.getInstance().bundledDataVersion()
    }
}
