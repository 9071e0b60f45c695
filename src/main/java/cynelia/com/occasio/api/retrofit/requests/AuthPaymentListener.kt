/*
 * Outcome contract for a payment authorization: success with the parsed response, failure with
 * flag texts, or cancellation.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

interface AuthPaymentListener {

    fun onPaymentSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse)

    fun onPaymentFailure(flags: ImmutableCollection<Text>)

    fun onPaymentCancelled()
}
