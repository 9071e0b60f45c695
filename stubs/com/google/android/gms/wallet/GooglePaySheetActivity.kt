// Stand-in for Google Pay (play-services-wallet): the Google Pay sheet. Unless a test has set an account
// with a saved card, the sheet has nothing to pay with and ends as the user's cancel; with one, the user
// pays with that card and the sheet answers with the PaymentData of its request.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

class GooglePaySheetActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payer = account
        if (payer == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA, paymentData(JSONObject(intent.getStringExtra(EXTRA_REQUEST)!!), payer).toString()))
        }
        finish()
    }

    /** The PaymentData the sheet gives for the request: the card's token for the request's gateway and the fields asked for. */
    private fun paymentData(request: JSONObject, payer: Account): JSONObject {
        val method = request.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        val tokenization = method.getJSONObject("tokenizationSpecification")
        val token = JSONObject(tokenization.getJSONObject("parameters").toString())
            .put("paymentMethodDetails", JSONObject().put("pan", payer.cardNumber))
        val data = JSONObject()
            .put("apiVersion", request.getInt("apiVersion"))
            .put("apiVersionMinor", request.getInt("apiVersionMinor"))
            .put("paymentMethodData", JSONObject()
                .put("type", method.getString("type"))
                .put("info", JSONObject().put("cardDetails", payer.cardNumber.takeLast(4)))
                .put("tokenizationData", JSONObject().put("type", tokenization.getString("type")).put("token", token.toString())))
        if (request.optBoolean("emailRequired")) data.put("email", payer.email)
        if (request.optBoolean("shippingAddressRequired")) data.put("shippingAddress", JSONObject().put("name", payer.name))
        return data
    }

    /** The Google account the sheet pays with: its email, name and saved card. */
    class Account(val email: String, val name: String, val cardNumber: String)

    companion object {
        const val EXTRA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"

        /** The account signed in to Google Pay; none unless a test sets one. */
        @JvmField
        var account: Account? = null
    }
}
