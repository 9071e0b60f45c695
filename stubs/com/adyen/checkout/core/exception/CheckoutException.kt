// Stand-in for the Adyen Checkout SDK (checkout-core): the base of the errors a component reports.
package com.adyen.checkout.core.exception

open class CheckoutException(errorMessage: String, cause: Throwable? = null) : RuntimeException(errorMessage, cause)
