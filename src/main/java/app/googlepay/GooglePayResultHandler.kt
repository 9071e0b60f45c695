/*
 * Launches the Google Pay sheet for an order and turns the returned payment data into either a
 * hand-off to the Adyen action handler or an error report. startGooglePay builds a
 * PaymentDataRequest from the order total through GooglePayRequestFactory and loads it with a
 * production-environment PaymentsClient. AutoResolveHelper then delivers the result to the
 * activity under request code 70. The caller must pass that result Intent to handleResult, which
 * reads the email and shipping-address name and stores them in UserDetail. It then forwards the
 * JSON and the same order to the provider. Missing payment data, a missing email or name, or a
 * JSON parse failure instead sends a "google_pay_failure" text to the listener.
 */
package app.googlepay

import cynelia.com.occasio.payments.methods.PaymentProviderListener
import jsonutils.JsonHelper
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.providers.AdyenActionHandler
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONException
import org.json.JSONObject

object GooglePayResultHandler {

    private val environment = WalletConstants.ENVIRONMENT_PRODUCTION

    fun startGooglePay(activity: Activity, paymentProvider: AdyenActionHandler, order: OrderInformation) {
        // 70 is the request code the Google Pay result comes back with
        AutoResolveHelper.resolveTask(
            createPaymentsClient().loadPaymentData(createRequest(paymentProvider, order)),
            activity, 70
        )
    }

    private fun createRequest(paymentProvider: AdyenActionHandler, information: OrderInformation): PaymentDataRequest {
        // A null orderStructs throws here, inside startGooglePay, before loadPaymentData is
        // called, so no sheet is shown.
        val orderStructs = information.orderStructs ?: throw RuntimeException("No value for order structures")
        val totalMoney = when {
            // Without a quantity, the total is the sum of every struct's unit price
            orderStructs.hasNoQuantity -> {
                // Unit prices are added in major units, so prices of 2.50 and 1.00 give 3.5. The
                // currency is taken from the last struct read.
                var amount = 0.0
                var currency: String? = null
                for (struct in orderStructs.values) {
                    // A UnitPrice entry that is missing or not Money makes this cast throw, and
                    // the exception leaves startGooglePay.
                    val unitPrice = struct.members["UnitPrice"] as Money
                    amount += unitPrice.amount
                    currency = unitPrice.currency
                }
                Money(currency, amount)
            }

            else -> information.getAmountMoney()
        }

        val request = GooglePayRequestFactory.getPaymentDataRequest(totalMoney, paymentProvider)
        // The factory's JSON is serialised to a string and parsed back, because PaymentDataRequest
        // is built from JSON text.
        return PaymentDataRequest.fromJson(request.toString())
    }

    private fun createPaymentsClient(): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()
        // The application context is used, so the client does not hold on to the launching
        // activity.
        return Wallet.getPaymentsClient(BaseOccasioApplication.appContext, walletOptions)
    }

    fun handleResult(
        activity: ComponentActivity,
        data: Intent,
        listener: PaymentProviderListener,
        paymentProvider: AdyenActionHandler,
        order: OrderInformation
    ) {
        // A null PaymentData or a null JSON string skips this block and reaches the shared error
        // report at the end.
        PaymentData.getFromIntent(data)?.toJson()?.let { paymentData ->
            try {
                val json = JSONObject(paymentData)
                val email = JsonHelper.optStringOrNull(json, "email")
                val address = json.optJSONObject("shippingAddress")
                val name = address?.let { JsonHelper.optStringOrNull(it, "name") }
                // Both values are required, and a missing shippingAddress object also leaves name
                // null.
                if (email != null && name != null) {
                    UserDetail.setUserData(email, name)
                    paymentProvider.handleAction(activity, json, order)
                } else {
                    val error = Text("google_pay_failure")
                    val immutableCollection = ImmutableCollection<Type.Any>(error)
                    listener.onError(immutableCollection)
                }
                // Returning here stops the trailing error report from firing a second time. A
                // JSONException is only logged and then falls through to it, so the listener hears
                // exactly once on each path.
                return
            } catch (e: JSONException) {
                Logger.logException(e)
            }
        }
        val error = Text("google_pay_failure")
        val immutableCollection = ImmutableCollection<Type.Any>(error)
        listener.onError(immutableCollection)
    }

    /**
     * Only the first struct is checked: if it has no Quantity, every struct is summed by unit
     * price, even when later ones have a quantity.
     */
    private val ImmutableCollection<Struct>.hasNoQuantity: Boolean
        get() = (values[0].subscript("Quantity", ConstantUpdatables.CONSTANT) == null)
}
