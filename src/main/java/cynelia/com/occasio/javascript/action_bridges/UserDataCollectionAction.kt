/*
 * Lets JavaScript read or change whether user data collection is enabled, chosen by the input's
 * action string.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory

/**
 * Class     : UserDataCollectionAction
 * Why       : Bridge object for enabling and disabling user data collection on the device
 */
class UserDataCollectionAction : JavaScriptBridge() {

    companion object {

        const val TYPE = "user_data_collection"
    }

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        val action = input.getProperty("action")?.asString() ?: return null

        // set updates the global flag and returns null. get returns the current flag as a
        // JavaScript value. A missing or unknown action returns null.
        return when (action) {

            "set" -> {
                // When enabled is absent or asBoolean yields null, the flag is left unchanged.
                input.getProperty("enabled")?.asBoolean()?.let {
                    BaseOccasioApplication.globalProperties.setUserDataCollectionEnabled(it)
                }
                null
            }

            "get" -> {
                JavaScriptValueFactory.create(
                    BaseOccasioApplication.globalProperties.canCollectUserData()
                )
            }

            else -> null
        }
    }
}
