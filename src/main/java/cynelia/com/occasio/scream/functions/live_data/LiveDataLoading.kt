/*
 * Reports as a Bool whether live data is loading, by delegating to the shared LiveDataUpdate
 * instance with the caller's updatables; arguments and execution context are ignored.
 */
package cynelia.com.occasio.scream.functions.live_data

import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.LiveDataUpdate
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class LiveDataLoading : Function {

    companion object {
        /**
         * Type key for this function, distinct from the key of the live-data date function.
         */
        const val TYPE = "liveDataLoading"
    }

    // region lifecycle methods
    override fun activateFunction() { super.activateFunction() }
    /**
     * Both lifecycle hooks only defer to the Function defaults, since the class keeps no state to
     * set up or release.
     */
    override fun deactivateFunction() { super.deactivateFunction() }
    // endregion

    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Bool = LiveDataUpdate.getInstance().getIsLoading(updatables)
}
