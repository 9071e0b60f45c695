/*
 * Turns three drop-in configuration settings into a map from fixed flag names to each value's
 * toString text.
 */
package app.paymentstate

import dropin.Configuration

class ConfigurationFlags {

    fun toFlagMap(configuration: Configuration): Map<String, String> {
        return mapOf(
            "skipPaymentMethodList" to configuration.skipPaymentMethodList().toString(),
            "openFirstStoredPaymentMethod" to configuration.openFirstStoredPaymentMethod().toString(),
            "isRemovingStoredPaymentMethodsEnabled" to configuration.isRemovingStoredPaymentMethodsEnabled().toString()
        )
    }
}
