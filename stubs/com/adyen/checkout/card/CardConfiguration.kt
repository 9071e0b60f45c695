// Stand-in for the Adyen Checkout SDK (card): the card component's settings, added to a
// CheckoutConfiguration with card {}.
package com.adyen.checkout.card

import com.adyen.checkout.components.core.CheckoutConfiguration

/**
 * Keeps only the holder-name and store-payment-field settings, unlike the SDK's CardConfiguration,
 * which offers many more card options.
 */
class CardConfiguration private constructor(val isHolderNameRequired: Boolean, val isStorePaymentFieldVisible: Boolean) {

    class Builder {
        private var holderNameRequired = false
        private var showStorePaymentField = true

        fun setHolderNameRequired(holderNameRequired: Boolean): Builder = apply { this.holderNameRequired = holderNameRequired }

        fun setShowStorePaymentField(showStorePaymentField: Boolean): Builder = apply { this.showStorePaymentField = showStorePaymentField }

        fun build(): CardConfiguration = CardConfiguration(holderNameRequired, showStorePaymentField)
    }

    companion object {
        const val KEY = "card"
    }
}

fun CheckoutConfiguration.card(configuration: CardConfiguration.Builder.() -> Unit = {}): CheckoutConfiguration {
    addConfiguration(CardConfiguration.KEY, CardConfiguration.Builder().apply(configuration).build())
    return this
}
