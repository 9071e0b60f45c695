// Stand-in for the Adyen Checkout SDK (action-core): handles an action of the payments API. A redirect
// opens its URL and the return intent's query becomes the details; a 3DS2 or other native challenge
// cannot be shown by the stand-in, so it ends as the shopper cancelling it.
package com.adyen.checkout.action.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.ComponentError
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.core.exception.CancellationException
import org.json.JSONObject

class GenericActionComponent private constructor(
    val checkoutConfiguration: CheckoutConfiguration,
    private val callback: ActionComponentCallback
) {
    private var paymentData: String? = null

    fun handleAction(action: Action, activity: Activity) {
        paymentData = action.paymentData
        val url = action.url
        if (action.type == Action.TYPE_REDIRECT && url != null) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            callback.onError(ComponentError(CancellationException("Challenge canceled.")))
        }
    }

    fun handleIntent(intent: Intent) {
        val uri = intent.data ?: return
        val details = JSONObject()
        for (name in uri.queryParameterNames) {
            details.put(name, uri.getQueryParameter(name))
        }
        callback.onAdditionalDetails(ActionComponentData(paymentData, details))
    }

    class Provider {
        fun get(activity: ComponentActivity, checkoutConfiguration: CheckoutConfiguration, callback: ActionComponentCallback): GenericActionComponent =
            GenericActionComponent(checkoutConfiguration, callback)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
