// Stand-in for the Adyen Checkout SDK (components-core): what a payment component submits
// (the encrypted payment method and whether to store it).
package com.adyen.checkout.components.core

import com.adyen.checkout.core.internal.data.model.ModelObject
import org.json.JSONObject

class PaymentComponentData(val paymentMethod: JSONObject?, val storePaymentMethod: Boolean?) : ModelObject() {
    companion object {
        @JvmField
        val SERIALIZER: Serializer<PaymentComponentData> = object : Serializer<PaymentComponentData> {
            override fun serialize(modelObject: PaymentComponentData): JSONObject = JSONObject()
                .putOpt("paymentMethod", modelObject.paymentMethod)
                .putOpt("storePaymentMethod", modelObject.storePaymentMethod)

            override fun deserialize(jsonObject: JSONObject): PaymentComponentData = PaymentComponentData(
                jsonObject.optJSONObject("paymentMethod"),
                if (jsonObject.has("storePaymentMethod")) jsonObject.optBoolean("storePaymentMethod") else null)
        }
    }
}
