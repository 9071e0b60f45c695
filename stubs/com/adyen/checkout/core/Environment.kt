// Stand-in for the Adyen Checkout SDK (checkout-core): the Adyen environment a client key is issued for.
package com.adyen.checkout.core

class Environment private constructor(val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val TEST = Environment("test")
        @JvmField val EUROPE = Environment("europe")
        @JvmField val UNITED_STATES = Environment("united_states")
        @JvmField val AUSTRALIA = Environment("australia")
        @JvmField val INDIA = Environment("india")
        @JvmField val APSE = Environment("apse")
    }
}
