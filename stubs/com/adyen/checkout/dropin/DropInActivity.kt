// Stand-in for the Adyen Checkout SDK (drop-in): the drop-in screen. Unless a test has entered a card,
// the stand-in has no payment method forms to offer, so the shopper can only leave it: it ends as the
// shopper's cancel. With a card entered, the drop-in submits it to the app's bound DropInService (card
// data unencrypted, with Adyen's test_ prefix) and ends with what the service answers.
package com.adyen.checkout.dropin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.adyen.checkout.components.core.PaymentComponentData
import com.adyen.checkout.components.core.PaymentComponentState
import org.json.JSONObject

class DropInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entered = card
        if (entered == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val service = Intent(this, Class.forName(intent.getStringExtra(EXTRA_SERVICE_CLASS)!!))
            .putExtra(DropInService.ADDITIONAL_DATA, intent.getBundleExtra(DropInService.ADDITIONAL_DATA))
        bindService(service, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val dropInBinder = binder as DropInService.DropInBinder
                dropInBinder.setResultListener { result -> runOnUiThread { end(result) } }
                dropInBinder.service.onSubmit(PaymentComponentState(PaymentComponentData(entered.paymentMethod(), false), true, true))
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }

    /** Finished and errors that dismiss the drop-in end it with their result; after any other answer the shopper leaves. */
    private fun end(result: DropInServiceResult) {
        when {
            result is DropInServiceResult.Finished -> setResult(RESULT_OK, Intent().putExtra(RESULT_FINISHED, result.result))
            result is DropInServiceResult.Error && result.dismissDropIn -> setResult(RESULT_OK, Intent().putExtra(RESULT_ERROR, result.reason))
            else -> setResult(RESULT_CANCELED)
        }
        finish()
    }

    /** The card the shopper enters in the drop-in's card form. */
    class Card(val number: String, val expiryMonth: String, val expiryYear: String, val securityCode: String, val holderName: String) {
        fun paymentMethod(): JSONObject = JSONObject()
            .put("type", "scheme")
            .put("encryptedCardNumber", "test_$number")
            .put("encryptedExpiryMonth", "test_$expiryMonth")
            .put("encryptedExpiryYear", "test_$expiryYear")
            .put("encryptedSecurityCode", "test_$securityCode")
            .put("holderName", holderName)
    }

    companion object {
        const val EXTRA_PAYMENT_METHODS = "PAYMENT_METHODS"
        const val EXTRA_SERVICE_CLASS = "SERVICE_CLASS"
        const val RESULT_FINISHED = "payment_result"
        const val RESULT_ERROR = "error_reason"

        /** The card entered in the drop-in; none unless a test enters one. */
        @JvmField
        var card: Card? = null
    }
}
