/*
 * Wraps one AdyenActionTypes value as the integration parameters of an authorize-payment request
 * and turns it into JSON whose keys depend on the action subtype.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import org.json.JSONObject

class AdyenPaymentIntegrationParameters(private val actionType: AdyenActionTypes) :
    APIAuthorizePaymentRequest.IntegrationParameters {

    override val paymentProviderName: String = "adyen"

    override val paymentProvider: String
        get() = "adyen"

    /**
     * Builds a new object on each read, so nothing is shared between calls.
     */
    override val asJson: JSONObject get() {
        return JSONObject().apply {

            // GetPaymentMethods falls into the empty branch, so its JSON holds only the channel
            // key.
            when (actionType) {

                is AdyenActionTypes.MakePayment -> {
                    put("action", actionType.action)
                    put("paymentMethod", actionType.paymentMethod)
                    put("returnUrl", actionType.returnUrl)
                    // If storePaymentMethod is null, JSONObject.put removes the key instead of
                    // storing a null.
                    put("storePaymentMethod", actionType.storePaymentMethod)
                }

                is AdyenActionTypes.PaymentDetails -> {
                    put("action", actionType.action)
                    put("details", actionType.details)
                }

                else -> {}
            }

            // This is put after the when, so every action type sends it.
            put("channel", "Android")
        }
    }
}
