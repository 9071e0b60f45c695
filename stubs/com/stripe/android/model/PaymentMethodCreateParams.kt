// Stand-in for Stripe's Android SDK: the card data a PaymentMethod is created from.
package com.stripe.android.model

class PaymentMethodCreateParams private constructor(val type: String, val card: Card) {

    class Card(val number: String, val expiryMonth: Int, val expiryYear: Int, val cvc: String)

    companion object {
        @JvmStatic
        fun create(card: Card): PaymentMethodCreateParams = PaymentMethodCreateParams("card", card)
    }
}
