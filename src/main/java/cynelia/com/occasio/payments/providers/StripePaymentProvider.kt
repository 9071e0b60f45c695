/*
 * Pays an order by card in two asynchronous steps: Stripe first creates a PaymentMethod from the
 * entered card data, using the publishable key and the optional account, then the server is asked
 * to authorize the order with that method's id. Each outcome is forwarded to the listener: a
 * server response, a server failure or cancellation, or a Stripe error turned into one error flag.
 * setPaymentProviderListener must be called before authorizeCardPayment, which throws otherwise.
 * The listener is not serialized with the provider.
 */
package cynelia.com.occasio.payments.providers

import android.content.Intent
import androidx.activity.ComponentActivity
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.StripePaymentIntegrationParameters
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.methods.CardMethodProvider
import cynelia.com.occasio.payments.methods.PaymentProviderListener
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import java.io.Serializable
import paymentmethods.PaymentMethodKey

/**
 * Card payments: Stripe turns the card data into a PaymentMethod, whose id the server then charges
 * for the order.
 */
class StripePaymentProvider(
    private val publishableKey: String,
    private val country: String,
    private val account: String?,
    private val returnUrl: String?
) : PaymentProvider(), CardMethodProvider, Serializable {

    /**
     * Transient, so a provider restored from its serialized form has no listener until one is set
     * again.
     */
    @Transient
    private var paymentProviderListener: PaymentProviderListener? = null

    override fun setPaymentProviderListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The card flow starts no screen of its own, so no result comes back to this provider.
    }

    override fun authorizeCardPayment(activity: ComponentActivity, paymentMethodCreateParams: PaymentMethodCreateParams, orderInformation: OrderInformation) {
        // The listener is read once here, so setting a new one during a payment does not redirect
        // callbacks that are still pending.
        val listener = paymentProviderListener ?: throw PaymentProviderException("No listener set before a card payment")
        Stripe(activity.applicationContext, publishableKey, account).createPaymentMethod(paymentMethodCreateParams, object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                // The parameters carry the Stripe method id, null in the second place, the return
                // URL, and a map from each key PaymentMethodKey gives for this provider to this
                // provider itself; associateWith keeps one entry per distinct key.
                val parameters = StripePaymentIntegrationParameters(result.id, null, returnUrl, PaymentMethodKey.forProvider(this@StripePaymentProvider).associateWith { this@StripePaymentProvider })
                APIAuthorizePaymentRequest.authorizePayment(parameters, orderInformation, object : AuthPaymentListener {
                    override fun onPaymentSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
                        listener.onPaymentResponse(paymentResponse)
                    }

                    override fun onPaymentFailure(flags: ImmutableCollection<Text>) {
                        // The Text flags are copied into a new collection typed as Type.Any, the
                        // element type the listener's onError takes.
                        listener.onError(ImmutableCollection(flags.values.toList<Type.Any>()))
                    }

                    override fun onPaymentCancelled() {
                        listener.onCancelled()
                    }
                })
            }

            override fun onError(e: Exception) {
                Logger.logException(e)
                // The Stripe exception goes only to the log; the listener receives just the single
                // flag text payment_provider_authorization.
                listener.onError(ImmutableCollection(Text("payment_provider_authorization")))
            }
        })
    }
}
