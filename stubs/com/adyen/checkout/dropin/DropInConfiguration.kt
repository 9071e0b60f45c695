// Stand-in for the Adyen Checkout SDK (drop-in): the drop-in's settings and the extras handed to
// the DropInService, added to a CheckoutConfiguration with dropIn {}.
package com.adyen.checkout.dropin

import android.os.Bundle
import com.adyen.checkout.components.core.CheckoutConfiguration

/**
 * Keeps only two settings, unlike the SDK's DropInConfiguration, which offers more, such as
 * skipping the payment method list when there is only one payment method.
 */
class DropInConfiguration private constructor(
    val showPreselectedStoredPaymentMethod: Boolean,
    val additionalDataForDropInService: Bundle?
) {

    class Builder {
        private var showPreselectedStoredPaymentMethod = true
        private var additionalDataForDropInService: Bundle? = null

        fun setShowPreselectedStoredPaymentMethod(showStoredPaymentMethod: Boolean): Builder =
            apply { showPreselectedStoredPaymentMethod = showStoredPaymentMethod }

        fun setAdditionalDataForDropInService(additionalDataForDropInService: Bundle): Builder =
            apply { this.additionalDataForDropInService = additionalDataForDropInService }

        fun build(): DropInConfiguration = DropInConfiguration(showPreselectedStoredPaymentMethod, additionalDataForDropInService)
    }

    companion object {
        const val KEY = "dropIn"
    }
}

fun CheckoutConfiguration.dropIn(configuration: DropInConfiguration.Builder.() -> Unit = {}): CheckoutConfiguration {
    addConfiguration(DropInConfiguration.KEY, DropInConfiguration.Builder().apply(configuration).build())
    return this
}
