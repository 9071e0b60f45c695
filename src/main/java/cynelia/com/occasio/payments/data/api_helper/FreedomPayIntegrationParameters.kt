/*
 * Supplies FreedomPay integration parameters for an authorize-payment request. The JSON body
 * carries only the payment control id given at construction.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import org.json.JSONObject

class FreedomPayIntegrationParameters(private val paymentControlId: String) :
    APIAuthorizePaymentRequest.IntegrationParameters {

    override val paymentProviderName: String = "freedompay"

    override val paymentProvider: String
        get() = "freedompay"

    override val asJson: JSONObject get() {
        return JSONObject().put("paymentControlId", paymentControlId)
    }

}
