// Stand-in for the Adyen Checkout SDK (drop-in): the app's service the drop-in binds to. The drop-in
// passes the configuration's additional data in the bind intent and listens for the results the
// service sends.
package com.adyen.checkout.dropin

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.PaymentComponentState

abstract class DropInService : Service() {

    private var additionalData: Bundle? = null
    private var resultListener: ((DropInServiceResult) -> Unit)? = null

    inner class DropInBinder : Binder() {
        fun setResultListener(listener: ((DropInServiceResult) -> Unit)?) {
            resultListener = listener
        }

        val service: DropInService get() = this@DropInService
    }

    override fun onBind(intent: Intent?): IBinder {
        additionalData = intent?.getBundleExtra(ADDITIONAL_DATA)
        return DropInBinder()
    }

    fun getAdditionalData(): Bundle? = additionalData

    abstract fun onSubmit(state: PaymentComponentState)

    abstract fun onAdditionalDetails(actionComponentData: ActionComponentData)

    fun sendResult(result: DropInServiceResult) {
        val listener = resultListener ?: throw IllegalStateException("No drop-in is bound to receive the result")
        listener(result)
    }

    companion object {
        const val ADDITIONAL_DATA = "ADDITIONAL_DATA"
    }
}
