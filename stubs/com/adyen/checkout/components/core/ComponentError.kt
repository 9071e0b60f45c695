// Stand-in for the Adyen Checkout SDK (components-core): an error a component reports to its callback.
package com.adyen.checkout.components.core

import com.adyen.checkout.core.exception.CheckoutException

class ComponentError(val exception: CheckoutException) {
    val errorMessage: String get() = exception.message ?: ""
}
