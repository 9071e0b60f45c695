// Stand-in for the Adyen Checkout SDK (components-core): the /paymentMethods answer a drop-in shows.
package com.adyen.checkout.components.core

import com.adyen.checkout.core.internal.data.model.ModelObject
import org.json.JSONArray
import org.json.JSONObject

class PaymentMethodsApiResponse(var paymentMethods: List<PaymentMethod>?) : ModelObject() {
    companion object {
        @JvmField
        val SERIALIZER: Serializer<PaymentMethodsApiResponse> = object : Serializer<PaymentMethodsApiResponse> {
            override fun serialize(modelObject: PaymentMethodsApiResponse): JSONObject = JSONObject()
                .putOpt("paymentMethods", modelObject.paymentMethods?.let { methods ->
                    JSONArray().apply { methods.forEach { put(it.json) } }
                })

            // Only the paymentMethods array is read here, so stored payment methods in the answer
            // are dropped, unlike the Adyen SDK, which also reads storedPaymentMethods.
            override fun deserialize(jsonObject: JSONObject): PaymentMethodsApiResponse {
                val array = jsonObject.optJSONArray("paymentMethods")
                    ?: return PaymentMethodsApiResponse(null)
                val methods = (0 until array.length()).map { i ->
                    val method = array.getJSONObject(i)
                    PaymentMethod(method.optString("type").ifEmpty { null }, method.optString("name").ifEmpty { null }, method)
                }
                return PaymentMethodsApiResponse(methods)
            }
        }
    }
}
