package cynelia.com.occasio.scream.nodes

import cynelia.com.occasio.update_notifications.UpdateManager

/**
 * A source of change. Reading it registers it in the reader's IUpdatables; its manager tells the
 * readers' observers when it changes.
 */
interface UpdatingType {
    val updateManager: UpdateManager
}
