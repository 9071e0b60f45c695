/*
 * Builds Stripe integration parameters. At construction it collects the non-empty key names of the
 * payment methods. Each asJson read then sends an intent or method id, those names and the return
 * URL.
 */
package cynelia.com.occasio.payments.data.api_helper

import paymentmethods.PaymentMethodKey

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.providers.PaymentProvider

import org.json.JSONArray
import org.json.JSONObject

data class StripePaymentIntegrationParameters (
    val paymentMethodId: String?,
    val paymentIntentId: String?,
    val returnUrl: String?,
    val paymentMethods: Map<PaymentMethodKey, PaymentProvider>
) : APIAuthorizePaymentRequest.IntegrationParameters {
    override val paymentProviderName = "Stripe"

    override val paymentProvider: String
        get() = "stripe"

    /**
     * This is filled once in init, in the key order of the map, and it skips keys with empty
     * names.
     */
    private var paymentMethodNames: ArrayList<String> = ArrayList()

    init {
        for (key in paymentMethods.keys) {
            val name: CharSequence = key.name
            if (name.isNotEmpty()) {
                paymentMethodNames.add(name.toString())
            }
        }
    }

    // Gets the parameters of the integration as a JSON object to send in the API.
    override val asJson: JSONObject get() {
        val jsonObject = JSONObject()
        // An intent id wins over a method id, so giving both sends only intent. If both are null,
        // neither key is written.
        if (this.paymentIntentId != null) {
            jsonObject.put("intent", paymentIntentId)
        } else if (this.paymentMethodId != null) {
            jsonObject.put("method", paymentMethodId)
        }

        val paymentTypes = JSONArray()
        for (type in paymentMethodNames) {
            paymentTypes.put(type)
        }
        jsonObject.put("paymentMethodTypes", paymentTypes)
        // If returnUrl is null, JSONObject.put removes the key, so it is left out and not sent as
        // null.
        jsonObject.put("returnUrl", returnUrl)

        return jsonObject
    }

}
