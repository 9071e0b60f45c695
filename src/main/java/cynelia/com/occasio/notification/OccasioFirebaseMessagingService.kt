/*
 * Handles Firebase token refreshes and incoming push messages. Messages from the app's configured
 * sender are first offered to BridgeRegistry and, only if no bridge claims them, parsed into a
 * Notification that is shown when it has content; messages from any other sender are only reported
 * to the logger.
 */
package cynelia.com.occasio.notification

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.BridgeRegistry
import cynelia.com.occasio.api.retrofit.requests.APIPushToken
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.logging.Logger

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONException

class OccasioFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A token refreshed while the app runs is stored as not yet sent and uploaded, as MainActivity
     * does with the token it asks for at start.
     */
    override fun onNewToken(token: String) {
        BaseOccasioApplication.sharedPreferences.edit()
            .putString("SP_GCM_ID", token)
            .putBoolean("SP_SENT_GCM_TOKEN", false)
            .apply()
        APIPushToken.sendPushToken()
        BridgeRegistry.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.from == applicationContext.getString(StringResourceIds.gcm_defaultSenderId)) {
            // A true result means a bridge consumed the message, so no notification is built.
            if (BridgeRegistry.handleMessage(message)) {
                return
            }

            try {
                val notification = Notification(message)

                // A payload without content is still parsed and breadcrumbed but not displayed.
                if (notification.content() != null) {
                    notification.show()
                }

                Logger.leaveBreadcrumb("Firebase notification received")
            } catch (e: JSONException) {
                Logger.logException(e)
            } catch (e: Notification.MalformedPayloadException) {
                Logger.logDebugWithTag("FirebaseNotification", e.message)
            } catch (e: Exception) {
                Logger.logDebugWithTag("FirebaseNotification", e.message)
            }
        } else {
            try {
                Logger.logException(Exception(message.toString()))
            } catch (e: Throwable) {
                // Failures while logging are ignored
            }
        }
    }

}
