/*
 * Looks up a pending notification by its text id in the alarm scheduler singleton and answers true
 * when one is found; as an UpdatingType it hands out that same scheduler's update manager instead
 * of owning one.
 */
package cynelia.com.occasio.scream.functions.notifications

import scheduling.AlarmScheduling

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdateManager
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class GetNotification : Function, UpdatingType {
    companion object {
        const val TYPE: String = "notification"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any? {
        val notificationId = arguments.get(0) as Text
        val pendingNotificationScheduled = AlarmScheduling.getInstance().findPendingNotification(notificationId.getText())

        // Absence yields null, never Bool(false), so callers test for presence rather than for a
        // false value.
        return when (pendingNotificationScheduled) {
            null -> null
            else -> Bool(true)
        }
    }

    /**
     * Read through the singleton on each access, so nothing is cached here.
     */
    override val updateManager: UpdateManager
        get() = AlarmScheduling.getInstance().getUpdateManager()
}
