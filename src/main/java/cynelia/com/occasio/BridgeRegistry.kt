package cynelia.com.occasio

import android.content.Context
import cynelia.com.occasio.javascript.JavaScriptBridge
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * Lookups go by name, and getBridge returns null for any name without an entry.
 */
object BridgeRegistry {
    /**
     * A part added to the app that brings its own bridges and may take push messages and tokens.
     */
    interface Plugin {
        /**
         * Called once at start-up with the "properties" of Occasio.json; returns the plugin's
         * bridges by name.
         */
        fun init(applicationContext: Context, globalPropertiesJson: JSONObject): Map<String, JavaScriptBridge>

        /**
         * Returns true when the plugin handled the message.
         */
        fun handleMessage(message: RemoteMessage): Boolean

        fun onNewToken(token: String)
    }

    private val bridges: MutableMap<String, JavaScriptBridge> = mutableMapOf()

    // plugins registered before start-up, initialised by init
    private val pending: MutableList<Plugin> = mutableListOf()

    @JvmStatic
    fun register(plugin: Plugin) {
        pending.add(plugin)
    }

    fun getBridge(name: String): JavaScriptBridge? = bridges[name]

    fun init(applicationContext: Context, globalPropertiesJson: JSONObject) {
        pending.forEach {
            bridges.putAll(it.init(applicationContext, globalPropertiesJson))
        }
    }

    /**
     * Offers the message to each plugin in turn; false when none handled it.
     */
    fun handleMessage(message: RemoteMessage): Boolean {
        pending.forEach {
            if (it.handleMessage(message)) return true
        }
        return false
    }

    fun onNewToken(token: String) {
        pending.forEach {
            it.onNewToken(token)
        }
    }
}
