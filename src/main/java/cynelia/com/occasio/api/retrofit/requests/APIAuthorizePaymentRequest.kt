/*
 * Starts a payment authorization. authorizePayment first asks APIInstallation for an installation
 * token, handing the order, integration parameters and listener to an
 * AuthorizePaymentInstallationListener. getPaymentCall serialises the order and parameters as a
 * JSON commerce order and posts it on the V2 installed API with an idempotency key from ApiConfig.
 * getSecret pulls the client secret out of the response JSON when a PaymentResponse is built.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

object APIAuthorizePaymentRequest {

    class PaymentResponse(
        val token: String,
        val collectionReference: String?,
        val status: String,
        val secret: String
    ) : Serializable

    interface IntegrationParameters {
        val paymentProvider: String?
        val paymentProviderName: String?
        @get:Throws(JSONException::class)
        val asJson: JSONObject?
    }

    internal fun getPaymentCall(
        order: OrderInformation,
        integrationParameters: IntegrationParameters,
        installation: APIInstallation.Installation
    ): Call<ResponseBody> {
        val body = OkHttpFactory.getBody(
            CommerceOrder.create(order, integrationParameters),
            OkHttpFactory.getJsonMediaType()
        )
        return installation.getOccasioInstalledAPIV2()
            .postCommercePayment(ApiConfig.getIdempotencyKey(), body)
    }

    /**
     * Looks in info.secret first, then in integration.parameters.clientSecret. If info is present
     * its secret wins even when it is empty, and any missing level yields an empty string.
     */
    internal fun getSecret(json: JSONObject): String {
        return when {
            json.has("info") -> {
                val info = json.getJSONObject("info")
                info.optString("secret", "")
            }
            json.has("integration") -> {
                val integration = json.getJSONObject("integration")
                // takeIf avoids the JSONException that getJSONObject would throw when parameters
                // is absent.
                integration
                    .takeIf { it.has("parameters") }
                    ?.getJSONObject("parameters")
                    ?.optString("clientSecret", "")
                    ?: ""
            }
            else -> ""
        }
    }

    fun authorizePayment(
        integrationParameters: IntegrationParameters,
        order: OrderInformation,
        listener: AuthPaymentListener
    ) {
        val installationListener =
            AuthorizePaymentInstallationListener(order, integrationParameters, listener)
        val api = APIInstallation.getInstance()
        api.getInstallationToken(installationListener)
    }
}
