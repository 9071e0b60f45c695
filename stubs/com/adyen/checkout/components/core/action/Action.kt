// Stand-in for the Adyen Checkout SDK (components-core): an action the payments API asks the app to
// perform (redirect, 3DS2 challenge ...), read from the action object of a payments response.
package com.adyen.checkout.components.core.action

import com.adyen.checkout.core.internal.data.model.ModelObject
import org.json.JSONObject

class Action private constructor(private val json: JSONObject) : ModelObject() {
    val type: String? get() = json.optString("type").ifEmpty { null }
    val paymentData: String? get() = json.optString("paymentData").ifEmpty { null }
    val paymentMethodType: String? get() = json.optString("paymentMethodType").ifEmpty { null }
    val url: String? get() = json.optString("url").ifEmpty { null }

    companion object {
        const val TYPE_REDIRECT = "redirect"

        @JvmField
        val SERIALIZER: Serializer<Action> = object : Serializer<Action> {
            override fun serialize(modelObject: Action): JSONObject = JSONObject(modelObject.json.toString())
            override fun deserialize(jsonObject: JSONObject): Action {
                require(jsonObject.has("type")) { "Action without a type" }
                return Action(JSONObject(jsonObject.toString()))
            }
        }
    }
}
