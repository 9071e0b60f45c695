/*
 * Base class for payment-method screens. It turns each PaymentProviderListener outcome into an
 * activity result and then finishes. The caller tells the outcomes apart by result code: 81 means
 * a response or a confirmed payment, 82 an error with flags, and 83 a cancellation. The response
 * and the error flags travel under the keys defined below. Subclasses hide their own loading views
 * before calling these methods.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.payments.methods.PaymentProviderListener

abstract class PaymentMethodActivity : FragmentActivity(), PaymentProviderListener {
    override fun onPaymentResponse(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        val returnIntent = Intent()
        returnIntent.putExtra(PAYMENT_RESPONSE_KEY, paymentResponse)
        setResult(PAYMENT_RESPONSE_CODE, returnIntent)
        finish()
    }

    override fun onCancelled() {
        setResult(PAYMENT_CANCELLED_CODE)
        finish()
    }

    override fun onError(errorFlags: ImmutableCollection<Type.Any>) {
        val returnIntent = Intent()
        returnIntent.putExtra(ERROR_FLAGS_KEY, errorFlags)
        setResult(PAYMENT_ERROR_CODE, returnIntent)
        finish()
    }

    override fun onConfirmPaymentSuccess() {
        // Returns the activity's own launching intent rather than a new one, so no
        // PAYMENT_RESPONSE_KEY extra is added and the caller gets back the extras it sent.
        setResult(PAYMENT_RESPONSE_CODE, intent)
        finish()
    }

    companion object {
        const val PAYMENT_RESPONSE_KEY = "payment_response"
        const val ERROR_FLAGS_KEY = "error_flags"
        /**
         * These values differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell
         * these outcomes apart from a default finish.
         */
        const val PAYMENT_RESPONSE_CODE = 81
        const val PAYMENT_ERROR_CODE = 82
        const val PAYMENT_CANCELLED_CODE = 83
    }


}
