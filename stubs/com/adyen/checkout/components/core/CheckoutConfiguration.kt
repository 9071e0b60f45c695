// Stand-in for the Adyen Checkout SDK (components-core): environment, client key and the
// per-component configurations added by the card {}, adyen3DS2 {} and dropIn {} builders.
package com.adyen.checkout.components.core

import com.adyen.checkout.core.Environment

class CheckoutConfiguration(
    val environment: Environment,
    val clientKey: String,
    config: CheckoutConfiguration.() -> Unit = {}
) {
    private val configurations = HashMap<String, Any>()

    init {
        config()
    }

    fun addConfiguration(key: String, configuration: Any) {
        configurations[key] = configuration
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getConfiguration(key: String): T? = configurations[key] as T?
}
