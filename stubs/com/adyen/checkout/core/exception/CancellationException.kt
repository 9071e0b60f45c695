// Stand-in for the Adyen Checkout SDK (checkout-core): the error a component reports when the shopper backs out.
package com.adyen.checkout.core.exception

class CancellationException(errorMessage: String) : CheckoutException(errorMessage)
