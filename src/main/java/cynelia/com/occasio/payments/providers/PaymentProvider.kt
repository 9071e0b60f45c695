/*
 * Defines the base type every payment provider extends, with a result hook and a listener setter,
 * plus a factory that builds the provider named by a string from its JSON configuration.
 */
package cynelia.com.occasio.payments.providers

import cynelia.com.occasio.payments.methods.PaymentProviderListener
import jsonutils.JsonHelper
import android.content.Intent
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

abstract class PaymentProvider : Serializable
{
    // Receives an Activity result; AdyenPaymentProvider ignores it.
    abstract fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?)

    abstract fun setPaymentProviderListener(paymentProviderListener : PaymentProviderListener)

    companion object PaymentProviderFactory
    {
        @Throws(JSONException::class)
        fun create(paymentProviderString: String, paymentProviderObj: JSONObject): PaymentProvider
        {
            // Adyen and Stripe read their required fields with getString, which throws
            // JSONException when a key is missing; Stripe's account and return_url are optional.
            // FreedomPay needs no configuration, and an unknown name throws
            // PaymentProviderException.
            return when(paymentProviderString)
            {
                "adyen" -> {
                    AdyenPaymentProvider(
                        paymentProviderObj.getString("key"),
                        paymentProviderObj.getString("environment"),
                        paymentProviderObj.getString("adyen_merchant_identifier"),
                        paymentProviderObj.getString("country"))
                }
                "stripe" -> {
                    StripePaymentProvider(
                        paymentProviderObj.getString("key"),
                        paymentProviderObj.getString("country"),
                        JsonHelper.optStringOrNull(paymentProviderObj, "account"),
                        JsonHelper.optStringOrNull(paymentProviderObj, "return_url"))
                }
                "freedompay" -> {
                    FreedomPayProvider()
                }
                else -> {
                    throw PaymentProviderException("There is no payment provider called: $paymentProviderString")
                }
            }
        }
    }

    // This exception is unchecked, so callers of create and handleNextAction need not declare it.
    class PaymentProviderException(reason : String) : RuntimeException(reason)
}
