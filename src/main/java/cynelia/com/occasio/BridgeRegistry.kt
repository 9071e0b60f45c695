package cynelia.com.occasio

import android.content.Context
import cynelia.com.occasio.javascript.JavaScriptBridge
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * Lookups go by name, and getBridge returns null for any name without an entry.
 */
object BridgeRegistry {
    private val bridges: MutableMap<String, JavaScriptBridge> = mutableMapOf()

    // no registrations are ever added to this list
    private val pending: MutableList<Any> = mutableListOf()

    fun getBridge(name: String): JavaScriptBridge? = bridges[name]

    fun init(applicationContext: Context, globalPropertiesJson: JSONObject) {
        pending.forEach {
        }
    }

    /**
     * This always returns false, so every message is reported as not handled.
     */
    fun handleMessage(message: RemoteMessage): Boolean {
        pending.forEach {
        }
        return false
    }

    fun onNewToken(token: String) {
        pending.forEach {
        }
    }
}
