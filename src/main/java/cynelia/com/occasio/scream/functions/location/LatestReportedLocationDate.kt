/*
 * Returns the timestamp of the last location known to the Analytics singleton. As an UpdatingType,
 * it notifies its own observers whenever the Analytics location observers fire while the function
 * is active.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.Observer
import cynelia.com.occasio.update_notifications.UpdateManager
import cynelia.com.occasio.utils.Analytics
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class LatestReportedLocationDate : Function, UpdatingType {

    companion object {
        const val TYPE = "latestReportedLocationTimestamp"
    }

    override val updateManager: UpdateManager = UpdateManager()

    /**
     * Forwards each Analytics location notification to this function's own observers, so anything
     * depending on the timestamp is told to update.
     */
    private val observer = object : Observer() {
        override fun update() {
            updateManager.notifyObservers()
        }
    }

    /**
     * Must be paired with deactivateFunction, or the observer stays registered with the singleton
     * and keeps this function reachable.
     */
    override fun activateFunction() {
        Analytics.getInstance().getLocationObservers().addObserver(observer)
    }

    override fun deactivateFunction() {
        Analytics.getInstance().getLocationObservers().remove(observer)
    }

    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Type.Any? = Analytics.getInstance().timestampOfLastLocation
}
