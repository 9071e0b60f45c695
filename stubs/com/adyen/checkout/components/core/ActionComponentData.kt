// Stand-in for the Adyen Checkout SDK (components-core): the details an action component collected,
// to be sent to the payments/details call.
package com.adyen.checkout.components.core

import com.adyen.checkout.core.internal.data.model.ModelObject
import org.json.JSONObject
import java.io.Serializable

class ActionComponentData(val paymentData: String?, details: JSONObject?) : ModelObject(), Serializable {
    // JSONObject is not Serializable, so the details travel as text.
    private val detailsText: String? = details?.toString()
    val details: JSONObject? get() = detailsText?.let { JSONObject(it) }

    companion object {
        @JvmField
        val SERIALIZER: Serializer<ActionComponentData> = object : Serializer<ActionComponentData> {
            override fun serialize(modelObject: ActionComponentData): JSONObject = JSONObject()
                .putOpt("paymentData", modelObject.paymentData)
                .putOpt("details", modelObject.details)

            override fun deserialize(jsonObject: JSONObject): ActionComponentData = ActionComponentData(
                jsonObject.optString("paymentData").ifEmpty { null },
                jsonObject.optJSONObject("details"))
        }
    }
}
