/*
 * Builds the JSON objects for a Google Pay payment data request. getPaymentDataRequest starts from
 * the base API version object. It adds one card method with a tokenization spec from the payment
 * provider, then the transaction info and the shipping and email requirements. Each helper builds
 * a new JSONObject on every call, so callers can change the result without affecting later
 * requests.
 */
package app.googlepay

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.payments.providers.AdyenActionHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GooglePayRequestFactory {

    private fun getAllowedAuthMethods(): JSONArray {
        return JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS")
    }

    private fun getAllowedCardNetworks(): JSONArray {
        return JSONArray()
                .put("AMEX")
                .put("DISCOVER")
                .put("INTERAC")
                .put("JCB")
                .put("MASTERCARD")
                .put("VISA")
    }

    /**
     * Allows both listed auth methods and all six networks, and requires a full billing address.
     */
    fun getCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
                .put("type", "CARD")

        val parameters = JSONObject()
                .put("allowedAuthMethods", getAllowedAuthMethods())
                .put("allowedCardNetworks", getAllowedCardNetworks())
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", JSONObject() // add the billing address to the result
                        .put("format", "FULL"))

        cardPaymentMethod.put("parameters", parameters)

        return cardPaymentMethod
    }

    fun getBaseRequest() : JSONObject {
        return JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0)
    }

    /**
     * Adds the provider's toJson output to a newly built card method under
     * tokenizationSpecification.
     */
    fun getCardPaymentMethodWithToken(paymentProvider: AdyenActionHandler): JSONObject {
        val cardPaymentMethod = getCardPaymentMethod()
        cardPaymentMethod.put("tokenizationSpecification", paymentProvider.toJson())

        return cardPaymentMethod
    }

    fun getPaymentDataRequest(totalPrice: Money, paymentProvider: AdyenActionHandler): JSONObject? {

        return try {
            getBaseRequest()
                    .put("allowedPaymentMethods", JSONArray().put(getCardPaymentMethodWithToken(paymentProvider)))
                    .put("transactionInfo", getTransactionInfo(totalPrice))
                    .put("shippingAddressRequired", true)
                    .put("emailRequired", true)
        } catch (err: JSONException) {
            // A JSONException thrown while building gives null instead of a partial request, so
            // callers must handle null.
            null
        }
    }

    /**
     * Marks the price as final and takes the amount and currency code from the Money value as
     * given.
     */
    fun getTransactionInfo(totalPrice: Money): JSONObject {
        val transactionInfo = JSONObject()
                .put("totalPrice", totalPrice.amount())
                .put("totalPriceStatus", "FINAL")
                .put("currencyCode", totalPrice.currencyCode())

        return transactionInfo
    }
}
