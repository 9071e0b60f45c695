/*
 * Declares how Adyen action JSON for an order is handled, how a handler is turned into JSON, and
 * how action component output is sent back to the payments API, plus a Serializable wrapper that
 * pairs that output with its order.
 */
package cynelia.com.occasio.payments.providers

import android.app.Activity
import androidx.activity.ComponentActivity
import cynelia.com.occasio.payments.data.order.OrderInformation
import com.adyen.checkout.components.core.ActionComponentData
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

interface AdyenActionHandler {
    /**
     * Both handleAction and toJson declare JSONException, so callers must catch it.
     */
    @Throws(JSONException::class)
    fun handleAction(
        activity: ComponentActivity,
        actionJson: JSONObject,
        orderInformation: OrderInformation
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject

    /**
     * Sends what an action component collected for the order back to the payments API.
     */
    fun handleNextAction(activity: Activity, nextActionData: AdyenActionData)

    sealed interface AdyenActionData : Serializable {
        data class AdyenNextActionData(val actionComponentData: ActionComponentData, val order: OrderInformation) :
            AdyenActionData
    }
}
