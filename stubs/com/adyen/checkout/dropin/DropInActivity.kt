// Stand-in for the Adyen Checkout SDK (drop-in): the drop-in screen. The stand-in has no payment
// method forms to offer, so the shopper can only leave it: it ends as the shopper's cancel.
package com.adyen.checkout.dropin

import android.app.Activity
import android.os.Bundle

class DropInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val EXTRA_PAYMENT_METHODS = "PAYMENT_METHODS"
        const val EXTRA_SERVICE_CLASS = "SERVICE_CLASS"
        const val RESULT_FINISHED = "payment_result"
        const val RESULT_ERROR = "error_reason"
    }
}
