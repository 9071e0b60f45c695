/*
 * Handles the payment authorization HTTP call. The async side parses the JSON body into a
 * PaymentResponse or wraps the error in an ErrorResponse. The threaded side then forwards the
 * outcome to the AuthPaymentListener. Server errors go to APIRequestUtils first. Transport
 * failures report the fixed flags result_error and temporary_error and log the exception.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import java.util.ArrayList
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call

internal class AuthorizePaymentCallback (
        val listener: AuthPaymentListener,
        val installation: APIInstallation.Installation,
        private val installationListener: APIInstallation.Listener): ThreadedRetrofitCallback<ResponseBody, APIAuthorizePaymentRequest.PaymentResponse, ErrorResponse>() {

    override fun onThreadedResponseSuccessful(response: APIAuthorizePaymentRequest.PaymentResponse?) {
        listener.onPaymentSuccess(response!!)
    }

    override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {

        // A true result means APIRequestUtils dealt with the error, so the listener is not told.
        // Only false leads to onPaymentFailure.
        if (APIRequestUtils.handleServerError(errorResponse,installation,installationListener)) {
            // nothing to see here, we are done
        } else {
            val flags: ArrayList<Text> = ArrayList()
            // A null error or a null flags list gives an empty failure collection.
            errorResponse?.flags?.forEach { flags.add(Text(it)) }
            listener.onPaymentFailure(ImmutableCollection(flags))
        }
    }

    override fun onAsyncResponseSuccessful(responseBody: ResponseBody): APIAuthorizePaymentRequest.PaymentResponse {
        val jsonString = responseBody.string()
        val json = JSONObject(jsonString)
        val secret = APIAuthorizePaymentRequest.getSecret(json)
        // Missing orderToken, collectionReference or status keys become empty strings instead of
        // throwing.
        val token = json.optString("orderToken", "")
        val reference = json.optString("collectionReference", "")
        val status = json.optString("status", "")

        return APIAuthorizePaymentRequest.PaymentResponse(token, reference, status, secret)
    }

    override fun onAsyncResponseUnsuccessful(
        errorCode: Int,
        responseBody: ResponseBody ): ErrorResponse {
        return ErrorResponse(errorCode, responseBody)
    }

    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
        val flags = listOf(
            Text("result_error"),
            Text("temporary_error")
        ).toTypedArray()
        listener.onPaymentFailure(ImmutableCollection(*flags))
        Logger.logException(t)
    }

}
