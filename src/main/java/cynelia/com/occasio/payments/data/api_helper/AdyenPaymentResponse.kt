/*
 * Holds an Adyen payment reply, where action and refusalReason may be null.
 */
package cynelia.com.occasio.payments.data.api_helper

import org.json.JSONObject

data class AdyenPaymentResponse(
    val resultCode: String,
    val action: JSONObject?,
    val refusalReason: String?
)
