// Stand-in for the Adyen Checkout SDK (checkout-core): the JSON round-trip of the SDK's model objects.
package com.adyen.checkout.core.internal.data.model

import org.json.JSONObject

abstract class ModelObject {
    interface Serializer<T> {
        fun serialize(modelObject: T): JSONObject
        fun deserialize(jsonObject: JSONObject): T
    }
}
