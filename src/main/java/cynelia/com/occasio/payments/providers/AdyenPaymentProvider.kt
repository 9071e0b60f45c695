/*
 * Runs a Google Pay payment through Adyen by way of the backend. handleAction turns a Google Pay
 * token into a MakePayment request, and handleNextAction sends the details of a follow-up step.
 * Both build the body with CommerceOrder and pass it to authorizeWithInstallation, which fetches
 * an installation token and then posts the body to the commerce payment endpoint. The response
 * either carries an action, handed to an ActionHandler activity, or a result code that ends in
 * onConfirmPaymentSuccess or onError. setPaymentProviderListener must be called first, since every
 * outcome reports through that lateinit field.
 */
package cynelia.com.occasio.payments.providers

import cynelia.com.occasio.payments.methods.PaymentProviderListener
import jsonutils.JsonHelper
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.utils.Analytics
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.core.Environment
import payments.adyen.dropin.ActionHandler
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.io.Serializable

class AdyenPaymentProvider(private val clientKey: String, private val environment: String, private val merchantIdentifier: String, private val country: String): PaymentProvider(),
    AdyenActionHandler, Serializable {
    /**
     * Built from a fixed scheme and the app's package name, and sent with every MakePayment
     * request.
     */
    private val returnUrl: String = "adyencomponent://" + BaseOccasioApplication.context.packageName
    /**
     * Unset until setPaymentProviderListener runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentProviderListener: PaymentProviderListener

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        return JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters",
                JSONObject()
                    .put("gateway", "adyen")
                    .put("gatewayMerchantId", merchantIdentifier)
            )
    }

    override fun setPaymentProviderListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    @Throws(JSONException::class)
    override fun handleAction(activity: ComponentActivity, paymentMethodData: JSONObject, order: OrderInformation) {
        val makePayment: AdyenActionTypes.MakePayment = AdyenActionTypes.MakePayment(
            paymentMethod = JSONObject()
                .put("type", "paywithgoogle")
                .put("googlePayToken",
                    ((paymentMethodData.get("paymentMethodData") as JSONObject)
                        .get("tokenizationData") as JSONObject)
                        .get("token")),
            returnUrl = returnUrl)

        val jsonString: String = CommerceOrder.create(order, AdyenPaymentIntegrationParameters(makePayment))
        val body: RequestBody = OkHttpFactory.getBody(jsonString, OkHttpFactory.getJsonMediaType())
        authorizeWithInstallation(activity, body)
    }

    override fun handleNextAction(activity: Activity, nextActionData: AdyenActionHandler.AdyenActionData) {
        // Only AdyenNextActionData carries the action component data and order that this step
        // needs.
        if(nextActionData !is AdyenActionHandler.AdyenActionData.AdyenNextActionData)
            throw PaymentProviderException("Adyen Stuff Using Non Adyen Stuff")

        val paymentDetails: JSONObject? = nextActionData.actionComponentData.details
        // Without details there is nothing to submit, so the listener gets the authorization error
        // and no request is made.
        if (paymentDetails == null)
        {
            paymentProviderListener.onError(ImmutableCollection(Text("payment_provider_authorization")))
            return
        }

        val jsonString: String = CommerceOrder.create(nextActionData.order, AdyenPaymentIntegrationParameters(AdyenActionTypes.PaymentDetails(details = paymentDetails)))
        val body: RequestBody = OkHttpFactory.getBody(jsonString, OkHttpFactory.getJsonMediaType())
        authorizeWithInstallation(activity, body)
    }

    fun getClientKey(): String {
        return clientKey
    }

    /**
     * Maps the configured environment string to an Adyen Environment; any unrecognized value,
     * including one in a different case, falls back to TEST.
     */
    fun getEnvironment(): Environment {
        return when (environment) {
            "united_states" -> Environment.UNITED_STATES
            "europe" -> Environment.EUROPE
            "apse" -> Environment.APSE
            "india" -> Environment.INDIA
            "australia" -> Environment.AUSTRALIA
            else -> Environment.TEST
        }
    }

    /**
     * Logs a checkout analytics event with the refusal reason; a null reason logs nothing.
     */
    private fun logPaymentError(refusalReason: String?) {
        refusalReason?.let { string ->
            Analytics.getInstance().logEvent("checkout", "payment_error_encounter",
                        Analytics.AnalyticsEvent("refusal_reason", PrimitiveWrapper.String(string)))
        }
    }

    /**
     * Fetches an installation token first; the payment body is posted only from the listener's
     * success callback.
     */
    private fun authorizeWithInstallation(activity: Activity, body: RequestBody)
    {
        val adyenInstallationListener = AdyenInstallationListener(
            body, activity, this
        )
        APIInstallation.getInstance().getInstallationToken(adyenInstallationListener)
    }

    /**
     * Holds the prepared body until the installation is ready, then enqueues the commerce payment
     * call with the key from ApiConfig.getIdempotencyKey.
     */
    private class AdyenInstallationListener(
        private val body: RequestBody,
        private val activity: Activity,
        private val paymentProvider: AdyenPaymentProvider) : APIInstallation.Listener {
        /**
         * A failed installation ends the attempt with an installation_failure error and logs the
         * throwable.
         */
        override fun onInitiationFailure(t: Throwable) {
            paymentProvider.paymentProviderListener.onError(ImmutableCollection(Text("installation_failure")))
            Logger.logException(t)
        }

        override fun onInitiationSuccess(installation: APIInstallation.Installation?, listener: APIInstallation.Listener?) {
            // When the installation or its v2 API is null, no request is made and the listener is
            // not called.
            installation?.occasioInstalledAPIV2?.let { api ->
                api.postCommercePayment(ApiConfig.getIdempotencyKey(), body)?.enqueue(AdyenInstallationCallback(activity, paymentProvider, installation, listener))
            }
        }

        private class AdyenInstallationCallback(
            val activity: Activity,
            val paymentProvider: AdyenPaymentProvider,
            val installation: APIInstallation.Installation,
            val listener: APIInstallation.Listener?) : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse?, ErrorResponse?>()
        {
            /**
             * Reads integration.parameters from the response JSON; resultCode is required, while
             * action and refusalReason may be absent. Any parse failure returns null, which
             * handleResponse reports as an authorization error.
             */
            override fun onAsyncResponseSuccessful(result: ResponseBody): AdyenPaymentResponse?
            {
                return try {
                    val jsonString: String = result.string()

                    val adyenJObj: JSONObject = JSONObject(jsonString)
                        .getJSONObject("integration")
                        .getJSONObject("parameters")

                    AdyenPaymentResponse(
                        resultCode = adyenJObj.getString("resultCode"),
                        action = adyenJObj.optJSONObject("action"),
                        refusalReason = JsonHelper.optStringOrNull(adyenJObj, "refusalReason")
                    )
                } catch (exception: Exception){ null }
            }

            override fun onAsyncResponseUnsuccessful(errorCode: Int, errorData: ResponseBody): ErrorResponse {
                return ErrorResponse(errorCode, errorData)
            }

            override fun onThreadedResponseSuccessful(result: AdyenPaymentResponse?)
            {
                handleResponse(result)
            }

            /**
             * When handleServerError returns false, each server flag becomes a Text error; a null
             * response or a null flags list yields an empty error collection.
             */
            override fun onThreadedResponseUnsuccessful(erroredResults: ErrorResponse?)
            {
                if(!APIRequestUtils.handleServerError(erroredResults, installation, listener))
                {
                    val errors = mutableListOf<Type.Any>()
                    erroredResults?.flags?.forEach { flag ->
                        errors.add(Text(flag))
                    }
                    paymentProvider.paymentProviderListener.onError(ImmutableCollection(errors))
                }
            }

            /**
             * A network-level failure reports temporary_error and logs the throwable.
             */
            override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable)
            {
                paymentProvider.paymentProviderListener.onError(ImmutableCollection(Text("temporary_error")))
                t.let { Logger.logException(t) }
            }

            fun handleResponse(adyenResponse: AdyenPaymentResponse?)
            {
                adyenResponse?.let { response ->
                    // A pending action is handed to the activity; otherwise the result code decides the outcome
                    response.action?.let { action ->
                        if(activity is ActionHandler)
                        {
                            val adyenAction: Action = Action.SERIALIZER.deserialize(action)
                            activity.handleAction(adyenAction)
                        }
                    } ?: run {
                        // Only Authorised counts as success; Refused also logs the refusal reason,
                        // and every other code gets the same authorization error without logging.
                        if(response.resultCode == "Authorised")
                        {
                            paymentProvider.paymentProviderListener.onConfirmPaymentSuccess()
                        }
                        else if(response.resultCode == "Refused")
                        {
                            paymentProvider.logPaymentError(response.refusalReason)
                            paymentProvider.paymentProviderListener.onError(
                                ImmutableCollection(Text(
                                    "payment_provider_authorization"
                                ))
                            )
                        }
                        else
                        {
                            paymentProvider.paymentProviderListener.onError(
                                ImmutableCollection(Text(
                                    "payment_provider_authorization"
                                ))
                            )
                        }
                    }
                } ?: run {
                    // A null response, for example from a failed parse, ends in the authorization
                    // error.
                    paymentProvider.paymentProviderListener.onError(ImmutableCollection(Text("payment_provider_authorization")))
                }
            }
        }
    }
}
