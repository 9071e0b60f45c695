// Stand-in for the Adyen Checkout SDK (components-core): one entry of a /paymentMethods answer.
package com.adyen.checkout.components.core

import org.json.JSONObject

class PaymentMethod(val type: String?, val name: String?, internal val json: JSONObject)
