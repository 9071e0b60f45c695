// Stand-in for the Adyen Checkout SDK (components-core): the state a payment component submits.
package com.adyen.checkout.components.core

class PaymentComponentState(val data: PaymentComponentData, val isInputValid: Boolean, val isReady: Boolean) {
    val isValid: Boolean get() = isInputValid && isReady
}
