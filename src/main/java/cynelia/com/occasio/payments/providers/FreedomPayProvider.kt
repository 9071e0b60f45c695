/*
 * Runs a two-step FreedomPay web payment over the app's installed API. First, confirmPayment
 * obtains an installation token and requests the payment methods for the order amount. It picks
 * the first method configured as iframe_via_payment_control and passes that method's URL to
 * onRedirect, with the payment control id stored in a Bundle. When the redirect returns,
 * processPayment expects that same Bundle as extraData. On a "success" state it wraps the id in a
 * CommerceOrder, posts it and reports onSuccess or onError. Errors reach the callbacks as
 * collections of Text keys, and exceptions and malformed payloads are also logged.
 */
package cynelia.com.occasio.payments.providers

import cynelia.com.occasio.payments.methods.PaymentProviderListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.FreedomPayIntegrationParameters
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class FreedomPayProvider : PaymentProvider(), WebPaymentProvider {

    /**
     * Stays null until setPaymentProviderListener is called; nothing else in this class assigns
     * it.
     */
    private var paymentProviderListener: PaymentProviderListener? = null

    override fun processPayment(
        orderInformation: OrderInformation,
        uri: Uri,
        extraData: Bundle?,
        listener: WebPaymentProvider.ConfirmationCallback
    ) {
        // Any state other than exactly "success" is treated as an authorization error with no
        // network call, and that includes a missing parameter, where getQueryParameter returns
        // null.
        if (uri.getQueryParameter("state") != "success") {
            listener.onError(
                ImmutableCollection(*arrayOf(Text("payment_provider_authorization"))),
            )
        } else {
            // The id comes from the Bundle that handlePaymentControl passed to onRedirect, under
            // the same key. If extraData is null or lacks the key, control falls to the else
            // branch and payment_control_id_not_found is reported.
            val paymentControlId = extraData?.getString("additional_data_payment_control_id")
            if (paymentControlId != null) {
                val json =
                    CommerceOrder.create(
                        orderInformation,
                        FreedomPayIntegrationParameters(paymentControlId)
                    )
                // The request body is built before the installation token is fetched, so a
                // malformed order fails here, before any network work starts.
                val body = OkHttpFactory.getBody(json, OkHttpFactory.getJsonMediaType())
                APIInstallation.getInstance()
                    .getInstallationToken(object : APIInstallation.Listener {
                        override fun onInitiationFailure(e: Throwable) {
                            // Without an installation token nothing is posted; the caller only
                            // sees installation_failure.
                            listener.onError(ImmutableCollection(*arrayOf(Text("installation_failure"))))
                            Logger.logException(e)
                            return
                        }

                        override fun onInitiationSuccess(
                            installation: APIInstallation.Installation,
                            installationListener: APIInstallation.Listener
                        ) {
                            val occasioInstalledAPIV2 = installation.getOccasioInstalledAPIV2()
                            // This post carries a Unit result type, so only whether the HTTP call
                            // succeeded matters, not the body of a successful response.
                            occasioInstalledAPIV2.postCommercePayment(ApiConfig.getIdempotencyKey(), body)
                                .enqueue(object : ThreadedRetrofitCallback<ResponseBody, Unit, ErrorResponse>() {
                                    override fun onThreadedFailure(call: Call<ResponseBody>, e: Throwable) {
                                        // Transport failures such as no connection are mapped to
                                        // temporary_error and logged, never to server flags.
                                        listener.onError(ImmutableCollection(*arrayOf(Text("temporary_error"))))
                                        Logger.logException(e)
                                        return
                                    }

                                    override fun onThreadedResponseUnsuccessful(error: ErrorResponse) {
                                        val handleServerError = APIRequestUtils.handleServerError(
                                            error, installation, installationListener
                                        )
                                        // When handleServerError returns true, the caller gets an
                                        // error with an empty flag collection rather than the
                                        // server's flags.
                                        if (handleServerError) {
                                            listener.onError(ImmutableCollection(*arrayOf<Text>()))
                                            return
                                        }

                                        // Each server flag string becomes one Text in the same
                                        // order; for example, flags ["a", "b"] produce a
                                        // two-element error collection.
                                        val flags = error.getFlags()
                                        val array = ArrayList<Text>(flags.size)
                                        for (flag in flags) {
                                            array.add(Text(flag))
                                        }

                                        listener.onError(ImmutableCollection(array))
                                        return
                                    }

                                    override fun onThreadedResponseSuccessful(result: Unit) {
                                        listener.onSuccess()
                                        return
                                    }

                                    override fun onAsyncResponseUnsuccessful(
                                        code: Int,
                                        responseBody: ResponseBody
                                    ): ErrorResponse? {
                                        // Builds the ErrorResponse from the status code and raw
                                        // body, and that value is what
                                        // onThreadedResponseUnsuccessful receives.
                                        return ErrorResponse(code, responseBody)
                                    }

                                    // The success body is not read; with a Unit result, the
                                    // successful branch simply calls listener.onSuccess.
                                    override fun onAsyncResponseSuccessful(responseBody: ResponseBody): Unit {
                                        return
                                    }

                                })
                            return
                        }

                    })
            } else {
                // The state said success, but without a payment control id no CommerceOrder can be
                // built, so the order is not posted.
                listener.onError(ImmutableCollection(*arrayOf(Text("payment_control_id_not_found"))))
                Logger.logError("FreedomPayProvider | Successful URI received but paymentControlId is null")
            }
        }
    }

    override fun confirmPayment(
        orderInformation: OrderInformation,
        listener: WebPaymentProvider.ProviderCallback
    ) {
        // Uses the same installation-token wrapper as processPayment, but here the call fetches
        // FreedomPay payment methods for the amount string of the order.
        APIInstallation.getInstance().getInstallationToken(object : APIInstallation.Listener {
            override fun onInitiationFailure(e: Throwable) {
                listener.onError(ImmutableCollection(*arrayOf(Text("installation_failure"))))
                Logger.logException(e)
            }

            override fun onInitiationSuccess(
                installation: APIInstallation.Installation,
                installationListener: APIInstallation.Listener
            ) {
                val occasioInstalledAPIV2 = installation.getOccasioInstalledAPIV2()
                occasioInstalledAPIV2.getFreedompayPaymentMethods(ApiConfig.getIdempotencyKey(), orderInformation.getAmountString())
                    .enqueue(object : ThreadedRetrofitCallback<ResponseBody, FreedomPayIFrameData?, ErrorResponse>() {
                        override fun onAsyncResponseUnsuccessful(
                            code: Int,
                            responseBody: ResponseBody
                        ): ErrorResponse? {
                            return ErrorResponse(code, responseBody)
                        }

                        override fun onAsyncResponseSuccessful(responseBody: ResponseBody): FreedomPayIFrameData? {
                            // Parsing is done in this conversion step, so the threaded success
                            // callback receives FreedomPayIFrameData, or null when no usable
                            // method was found.
                            return parsePaymentControl(responseBody)
                        }

                        override fun onThreadedFailure(call: Call<ResponseBody>, e: Throwable) {
                            listener.onError(ImmutableCollection(*arrayOf(Text("temporary_error"))))
                            Logger.logException(e)
                        }

                        override fun onThreadedResponseSuccessful(iFrameData: FreedomPayIFrameData?) {
                            handlePaymentControl(iFrameData)
                            return
                        }

                        // errorResponse is nullable here, so a null response, or one without
                        // flags, yields an empty error list. When handleServerError returns true,
                        // this branch makes no listener call at all.
                        override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                            val handleServerError = APIRequestUtils.handleServerError(
                                errorResponse, installation, installationListener
                            )
                            if (!handleServerError) {
                                val errors = ArrayList<Text>()
                                val flags = errorResponse?.getFlags()
                                if (flags != null) {
                                    for (flagStr in flags) {
                                        errors.add(Text(flagStr))
                                    }
                                }

                                listener.onError(ImmutableCollection(errors))
                                return
                            }

                            return
                        }

                        // Scans paymentMethods in array order and returns the first entry whose
                        // configuration type is iframe_via_payment_control. For example, with
                        // types [card, iframe_via_payment_control, iframe_via_payment_control],
                        // index 1 wins. Any JSONException ends the scan and yields null: a missing
                        // paymentMethods array, an entry without configuration or type, or a
                        // matching entry lacking url or paymentControlId.
                        private fun parsePaymentControl(body: ResponseBody): FreedomPayIFrameData? {
                            try {
                                // The body can be read only once, so it is read a single time into
                                // responseText.
                                val responseText = body.string()
                                val paymentMethods =
                                    JSONObject(responseText).getJSONArray("paymentMethods")
                                val size = paymentMethods.length()
                                for (i in 0 until size) {
                                    val configuration =
                                        paymentMethods.getJSONObject(i).getJSONObject("configuration")
                                    if (configuration.getString("type") == "iframe_via_payment_control") {
                                        val freedomPayUri = configuration.getString("url")
                                        val paymentControlId =
                                            configuration.getString("paymentControlId")
                                        return FreedomPayIFrameData(
                                            freedomPayUri,
                                            paymentControlId
                                        )
                                    }
                                }
                            } catch (_: JSONException) {
                            }
                            return null
                        }

                        // A null result from parsing becomes result_error plus a log line.
                        // Otherwise the id is stored under the key that processPayment later
                        // reads, and the url is what the caller redirects to.
                        private fun handlePaymentControl(data: FreedomPayIFrameData?) {
                            if (data != null) {
                                val uri = data.uri
                                val bundle = Bundle().apply {
                                    putString(
                                        "additional_data_payment_control_id",
                                        data.paymentControlId
                                    )
                                }
                                listener.onRedirect(uri, bundle)
                                return
                            }

                            listener.onError(ImmutableCollection(*arrayOf(Text("result_error"))))
                            Logger.logError("FreedomPayProvider | Malformed payload from getPaymentMethods call")
                        }
                    })
                return
            }
        })
    }

    /**
     * Activity results are ignored; this provider's flow continues through processPayment with the
     * returned URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun setPaymentProviderListener(listener: PaymentProviderListener) {
        paymentProviderListener = listener
    }

    /**
     * Pairs the iframe URL handed to onRedirect with the payment control id that processPayment
     * later wraps in FreedomPayIntegrationParameters.
     */
    private data class FreedomPayIFrameData(val uri: String, val paymentControlId: String)

    companion object {
    }

}
