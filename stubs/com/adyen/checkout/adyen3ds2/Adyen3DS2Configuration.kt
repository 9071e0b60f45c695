// Stand-in for the Adyen Checkout SDK (3DS2 component): the 3DS requestor app URL the challenge
// returns to, added to a CheckoutConfiguration with adyen3DS2 {}.
package com.adyen.checkout.adyen3ds2

import com.adyen.checkout.components.core.CheckoutConfiguration

class Adyen3DS2Configuration private constructor(val threeDSRequestorAppURL: String?) {

    class Builder {
        private var threeDSRequestorAppURL: String? = null

        fun setThreeDSRequestorAppURL(threeDSRequestorAppURL: String): Builder = apply { this.threeDSRequestorAppURL = threeDSRequestorAppURL }

        fun build(): Adyen3DS2Configuration = Adyen3DS2Configuration(threeDSRequestorAppURL)
    }

    companion object {
        const val KEY = "adyen3DS2"
    }
}

fun CheckoutConfiguration.adyen3DS2(configuration: Adyen3DS2Configuration.Builder.() -> Unit = {}): CheckoutConfiguration {
    addConfiguration(Adyen3DS2Configuration.KEY, Adyen3DS2Configuration.Builder().apply(configuration).build())
    return this
}
