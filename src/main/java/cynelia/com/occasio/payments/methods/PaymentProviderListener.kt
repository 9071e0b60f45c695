package cynelia.com.occasio.payments.methods

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

/**
 * The outcome of a provider's payment, reported to the screen that started it.
 */
interface PaymentProviderListener {
    fun onPaymentResponse(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse)
    fun onConfirmPaymentSuccess()
    fun onError(errorFlags: ImmutableCollection<Type.Any>)
    fun onCancelled()
}
