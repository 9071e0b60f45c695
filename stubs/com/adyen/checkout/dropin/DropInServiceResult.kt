// Stand-in for the Adyen Checkout SDK (drop-in): what a DropInService answers to a submitted payment.
package com.adyen.checkout.dropin

import com.adyen.checkout.components.core.action.Action as CheckoutAction

sealed class DropInServiceResult {
    class Finished(val result: String) : DropInServiceResult()
    class Action(val action: CheckoutAction) : DropInServiceResult()
    class Error(val errorDialog: ErrorDialog?, val reason: String? = null, val dismissDropIn: Boolean = false) : DropInServiceResult()
}
