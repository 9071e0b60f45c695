/*
 * Models the Adyen request actions as a closed set of data classes. Each one carries a default
 * action string and the fields that action sends, and AdyenPaymentIntegrationParameters switches
 * on the subtype to build the request JSON.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.scream.localization.Localization
import org.json.JSONObject

sealed interface AdyenActionTypes {

    data class GetPaymentMethods(
        val action: String = "getPaymentMethods",
    ) : AdyenActionTypes {


        companion object{

            /**
             * As a getter, this is read again from Localization on every access instead of being
             * fixed once.
             */
            val locale: String
                get() = Localization.resourcesLocale.key

        }

    }

    data class MakePayment(
        val action: String = "makePayment",
        val paymentMethod: JSONObject,
        val returnUrl: String,
        val storePaymentMethod: Boolean? = false
    ) : AdyenActionTypes

    data class PaymentDetails(
        val action: String = "paymentDetails",
        val details: JSONObject
    ) : AdyenActionTypes
}
