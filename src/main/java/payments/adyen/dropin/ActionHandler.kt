package payments.adyen.dropin

import com.adyen.checkout.components.core.action.Action

/**
 * A screen that can carry out an Adyen action (redirect, 3DS2 challenge) returned by the payments API.
 */
interface ActionHandler {
    fun handleAction(action: Action)
}
