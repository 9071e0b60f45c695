// Stand-in for Google Pay (play-services-wallet): a payment data request, kept as its JSON text.
package com.google.android.gms.wallet

import org.json.JSONObject

class PaymentDataRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest {
            JSONObject(json).getJSONObject("transactionInfo")
            return PaymentDataRequest(json)
        }
    }
}
