// Stand-in for Stripe's Android SDK: a created PaymentMethod (its id, type and the card's brand and last digits).
package com.stripe.android.model

class PaymentMethod(val id: String, val type: String, val card: Card?) {
    class Card(val brand: String, val last4: String, val expiryMonth: Int, val expiryYear: Int)
}
