// Stand-in for Stripe's Android SDK: creates a card PaymentMethod from the card data entered. There is
// no Stripe server here: the card data is checked as Stripe would (publishable key, card number check
// digit, expiry, CVC), then the card is declined unless a test has set `pays`; a card that pays gets a
// PaymentMethod with a fresh id. Either answer comes on the main thread.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.Calendar
import java.util.UUID

class Stripe(context: Context, private val publishableKey: String, private val stripeAccountId: String? = null) {

    private val handler = Handler(Looper.getMainLooper())

    class CardException(message: String, val code: String) : Exception(message)

    fun createPaymentMethod(paymentMethodCreateParams: PaymentMethodCreateParams, callback: ApiResultCallback<PaymentMethod>) {
        val outcome: Result<PaymentMethod> = runCatching { create(paymentMethodCreateParams) }
        handler.post {
            outcome.fold({ callback.onSuccess(it) }, { callback.onError(it as Exception) })
        }
    }

    private fun create(params: PaymentMethodCreateParams): PaymentMethod {
        if (!publishableKey.startsWith("pk_")) {
            throw IllegalArgumentException("Invalid Publishable Key: you must use a valid Stripe API publishable key")
        }
        val card = params.card
        val number = card.number.filter { it.isDigit() }
        if (number.length !in 12..19 || !luhn(number)) throw CardException("Your card number is incorrect.", "incorrect_number")
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        if (card.expiryMonth !in 1..12) throw CardException("Your card's expiration month is invalid.", "invalid_expiry_month")
        if (card.expiryYear < year || (card.expiryYear == year && card.expiryMonth < month)) {
            throw CardException("Your card has expired.", "expired_card")
        }
        val brand = brandOf(number)
        val cvcLength = if (brand == "amex") 4 else 3
        if (card.cvc.length != cvcLength || !card.cvc.all { it.isDigit() }) throw CardException("Your card's security code is invalid.", "invalid_cvc")
        if (!pays) throw CardException("Your card was declined.", "card_declined")
        val id = "pm_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24)
        return PaymentMethod(id, params.type, PaymentMethod.Card(brand, number.takeLast(4), card.expiryMonth, card.expiryYear))
    }

    private fun luhn(number: String): Boolean {
        var sum = 0
        number.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    private fun brandOf(number: String): String = when {
        number.startsWith("34") || number.startsWith("37") -> "amex"
        number.startsWith("4") -> "visa"
        number.take(2).toInt() in 51..55 || number.take(4).toInt() in 2221..2720 -> "mastercard"
        number.startsWith("6011") || number.startsWith("65") -> "discover"
        number.take(4).toInt() in 3528..3589 -> "jcb"
        else -> "unknown"
    }

    companion object {
        /** Whether a card that passes the checks pays; none does unless a test sets it. */
        @JvmField
        var pays = false
    }
}
