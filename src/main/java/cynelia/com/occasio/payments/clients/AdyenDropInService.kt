/*
 * Sends the Adyen drop-in's payment steps to the app's own server and turns each server reply into
 * a drop-in result. onSubmit and onAdditionalDetails both wrap their Adyen data in a CommerceOrder
 * body, together with the OrderInformation handed to the drop-in as additional data.
 * sendPaymentRequest then fetches an installation and posts that body as a commerce payment.
 * PaymentResponseCallback parses the reply into resultCode, action and refusalReason, and ends the
 * exchange with one sendResult call unless APIRequestUtils.handleServerError takes over a failed
 * response. Failures before any reply, such as missing order information or a failed installation,
 * finish the drop-in with an "error: ..." string.
 */
package cynelia.com.occasio.payments.clients

import com.adyen.checkout.dropin.DropInService
import com.adyen.checkout.dropin.DropInServiceResult
import com.adyen.checkout.dropin.ErrorDialog

import jsonutils.JsonHelper

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.utils.Analytics

import com.adyen.checkout.redirect.RedirectComponent

import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.PaymentComponentData
import com.adyen.checkout.components.core.action.Action

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call

import com.adyen.checkout.components.core.PaymentComponentState

class AdyenDropInService : DropInService() {

    /**
     * Convenience method for fetching the order information for the given order
     */
    private fun getOrderInformation(): OrderInformation? {
        // Null when the drop-in carries no additional data or nothing under this key; both
        // callbacks then finish with "error: order_information_null" and send nothing to the
        // server.
        return getAdditionalData()?.getParcelable("drop_in_order_information")
    }

    /**
     * Log the fact that we have encountered a payment problem
     *
     * @param refusalReason The refusal reason from Adyen
     */
    private fun logPaymentError(refusalReason: String?) {
        // Only refused payments that carry a reason reach this, and the event holds that reason as
        // its single parameter.
        if (refusalReason != null) {
            Analytics.getInstance().logEvent("checkout", "payment_error_encounter", Analytics.AnalyticsEvent("refusal_reason", PrimitiveWrapper.String(refusalReason)))
        }
    }

    /**
     * Fetches the installation token and then sends the payload to the server
     *
     * @param body The data to send to the server indicating what we want to purchase
     */
    private fun sendPaymentRequest(body: RequestBody, orderInformation: OrderInformation) {
        // The listener keeps the body and order so the post can run once the installation is
        // ready, and it carries the service so results reach the drop-in.
        APIInstallation.getInstance().getInstallationToken(PaymentInstallationListener(body, this, orderInformation))
    }

    /**
     * @param actionComponentData The actionComponentData sent from the adyen component
     */
    override fun onAdditionalDetails(actionComponentData: ActionComponentData) {
        val adyenComponentData = ActionComponentData.SERIALIZER.serialize(actionComponentData)
        val orderInformation: OrderInformation = getOrderInformation() ?: run {
            sendResult(DropInServiceResult.Finished("error: order_information_null"))
            return
        }

        // The "details" object, which the drop-in supplies after it has run an action, is
        // forwarded as a PaymentDetails action for the same order; getJSONObject throws if the
        // serialized data has no such key.
        val paymentPayloadObject = adyenComponentData.getJSONObject("details")
        val adyenActionCallback = AdyenActionTypes.PaymentDetails(details = paymentPayloadObject)
        // CommerceOrder.create joins the order with the Adyen parameters, and OkHttpFactory turns
        // the result into the JSON body that the payment post carries unchanged.
        val providerObject = CommerceOrder.create(orderInformation, AdyenPaymentIntegrationParameters(actionType = adyenActionCallback))

        sendPaymentRequest(OkHttpFactory.getBody(providerObject, OkHttpFactory.getJsonMediaType()), orderInformation)
    }

    /**
     * Called when the Adyen Component submits its state when attempting to pay
     *
     * @param paymentComponentState The component state that was fetched from the payment component, this includes things like the payment data and if the user has chosen to store the card
     */
    override fun onSubmit(paymentComponentState: PaymentComponentState) {
        val adyenComponentData = PaymentComponentData.SERIALIZER.serialize(paymentComponentState.data)
        val orderInformation: OrderInformation = getOrderInformation() ?: run {
            sendResult(DropInServiceResult.Finished("error: order_information_null"))
            return
        }

        val paymentPayloadObject = adyenComponentData.getJSONObject("paymentMethod")
        // The return URL that Adyen's redirect component expects for this app is sent with the
        // payment, so a redirect step can return to it.
        val clientReference: String = RedirectComponent.getReturnUrl(applicationContext)
        // optBoolean yields false when the shopper's choice to store the card is absent from the
        // data.
        val storePaymentMethod = adyenComponentData.optBoolean("storePaymentMethod")
        val adyenMakePayment = AdyenActionTypes.MakePayment(returnUrl = clientReference, paymentMethod = paymentPayloadObject, storePaymentMethod = storePaymentMethod)
        val providerObject = CommerceOrder.create(orderInformation, AdyenPaymentIntegrationParameters(actionType = adyenMakePayment))

        sendPaymentRequest(OkHttpFactory.getBody(providerObject, OkHttpFactory.getJsonMediaType()), orderInformation)
    }

    class PaymentInstallationListener(private val body: RequestBody, private val service: AdyenDropInService, private val information: OrderInformation) : APIInstallation.Listener {

        override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {
            // The installation and the listener are handed on so that a server error can be passed
            // to APIRequestUtils.handleServerError with them.
            installation.occasioInstalledAPIV2.postCommercePayment(ApiConfig.getIdempotencyKey(), body).enqueue(PaymentResponseCallback(service, information, installation, installationListener))
        }

        override fun onInitiationFailure(e: Throwable) {
            // Without an installation nothing is posted, and the drop-in finishes with this error
            // string.
            service.sendResult(DropInServiceResult.Finished("error: installation_failure"))
            Logger.logException(e)
        }

        class PaymentResponseCallback(private val service: AdyenDropInService, private val information: OrderInformation, private val installation: APIInstallation.Installation, private val listener: APIInstallation.Listener) : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse?, ErrorResponse?>() {

            override fun onThreadedResponseSuccessful(json: AdyenPaymentResponse?) {
                // A null here comes from onAsyncResponseSuccessful failing to parse the body, and
                // it is logged with the order id only.
                val paymentResponse = json ?: run {
                    BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Payment: Response Error", mapOf(
                        "orderId" to information.orderId
                    ))
                    service.sendResult(DropInServiceResult.Finished("error: adyen_payment_response_error"))
                    return
                }

                // The checks run in order, so an action in the reply wins over any resultCode: for
                // example, a reply with an action and resultCode "RedirectShopper" is deserialized
                // and handed to the drop-in to perform.
                if (paymentResponse.action != null) {
                    service.sendResult(DropInServiceResult.Action(Action.SERIALIZER.deserialize(paymentResponse.action)))
                } else if (paymentResponse.resultCode == "Authorised") {
                    BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Payment: Authorised", mapOf(
                        "resultCode" to paymentResponse.resultCode,
                        "orderId" to information.orderId
                    ))
                    service.sendResult(DropInServiceResult.Finished("Authorised"))
                } else if (paymentResponse.resultCode == "Refused") {
                    BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Payment: Refused", mapOf(
                        "resultCode" to paymentResponse.resultCode,
                        "orderId" to information.orderId,
                        "refusalReason" to paymentResponse.refusalReason
                    ))
                    // Refusals with a reason are sent to analytics; the five reasons below show
                    // the error dialog, while any other reason, or none at all, finishes the
                    // drop-in with resultCode, which is "Refused" in this branch.
                    if (paymentResponse.refusalReason != null) {
                        service.logPaymentError(paymentResponse.refusalReason)

                        // For example, refusalReason "CVC Declined" yields an Error result with
                        // the dialog, whereas "Fraud" yields Finished("Refused").
                        when (paymentResponse.refusalReason) {
                            "Refused",
                            "CVC Declined",
                            "Not enough balance",
                            "Invalid Card Number",
                            "Expired Card" -> {
                                service.sendResult(DropInServiceResult.Error(
                                    ErrorDialog(
                                        service.getString(StringResourceIds.native_payments_errorDialog_title),
                                        service.getString(StringResourceIds.native_payments_errorDialog_message)
                                    ),
                                    service.getString(StringResourceIds.native_payments_errorDialog_message),
                                ))
                            }
                            else -> {
                                service.sendResult(DropInServiceResult.Finished(paymentResponse.resultCode))
                            }
                        }
                    } else {
                        service.sendResult(DropInServiceResult.Finished(paymentResponse.resultCode))
                    }
                } else {
                    // Any other resultCode without an action, for example "Error" or "Cancelled",
                    // gets the error dialog with the fixed reason "Failed".
                    BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Payment: Failed", mapOf(
                        "resultCode" to paymentResponse.resultCode,
                        "orderId" to information.orderId
                    ))
                    service.sendResult(DropInServiceResult.Error(
                        ErrorDialog(
                            service.getString(StringResourceIds.native_payments_errorDialog_title),
                            service.getString(StringResourceIds.native_payments_errorDialog_message)
                        ),
                        "Failed"
                    ))
                }
            }

            override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network or transport failures get no retry here and finish the drop-in with a
                // fixed error string.
                service.sendResult(DropInServiceResult.Finished("error: result_error|temporary_error"))
            }

            override fun onAsyncResponseSuccessful(response: ResponseBody?): AdyenPaymentResponse? {
                // Any exception, including one from a null body or a missing integration,
                // parameters or resultCode key, returns null instead of throwing; action and
                // refusalReason are optional and stay null when absent.
                return try {
                    val json = JSONObject(response!!.string())
                    val paymentIntegration = json.getJSONObject("integration")
                    val param = paymentIntegration.getJSONObject("parameters")
                    val resultCode: String = param.getString("resultCode")
                    val actionObj = param.optJSONObject("action")
                    val refusalReason: String? = JsonHelper.optStringOrNull(param, "refusalReason")

                    AdyenPaymentResponse(resultCode, actionObj, refusalReason)
                } catch (e: Exception) {
                    null
                }
            }

            override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody?): ErrorResponse {
                return ErrorResponse(code, response)
            }

            override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                // A true result means the server error was handled using the installation and
                // listener, so no result is sent to the drop-in here.
                if (APIRequestUtils.handleServerError(errorResponse, installation, listener)) {
                    return
                }

                // The flags become one "|"-joined string: a null errorResponse or an empty flag
                // list gives "error: " with nothing after it, and two flags give both in one
                // string separated by "|".
                val flags = ArrayList<Text>()
                for (flag in errorResponse?.flags ?: emptyList()) {
                    flags.add(Text(flag))
                }

                BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Payment: Threaded Error", mapOf(
                    "orderId" to information.orderId,
                    "flags" to flags.joinToString("|")
                ))
                BaseOccasioApplication.appContext.occasioLogger.logError("Adyen Payment: Threaded Error")
                service.sendResult(DropInServiceResult.Finished("error: ${flags.joinToString("|")}"))
            }
        }
    }
}
